/*
 * Shows artists as RecyclerView rows, each with a Picasso-loaded picture and a name in the
 * language stored in SharedManager. Each row uses list_item_artist, which is forced to full width
 * and a fixed height when its holder is created. Taps are passed to the OnItemClickListener set
 * through setAdapterItemClicked.
 */
package com.zenromex.arbaeen.Adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenromex.arbaeen.Entities.Artist;
import com.zenromex.arbaeen.R;
import com.zenromex.arbaeen.Utils.SharedManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.CategoryViewHolder>{
    public static final String TAG = CategoryViewHolder.class.getSimpleName();
    private List<Artist> artists;
    private LayoutInflater mInflater;
    private OnItemClickListener listener;
    private Context mContext;

    public ArtistAdapter(Context context, List<Artist> artists) {
        this.artists = artists;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public interface OnItemClickListener {
        void onItemClick(Artist item);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View view = mInflater.inflate(R.layout.list_item_artist, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, final int position) {
        holder.setupValues(artists.get(position), mContext);
        // The handler captures the position at bind time and does nothing until a listener has
        // been registered.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(artists.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIcon_category;
        private TextView mTitle_category;
        private LinearLayout itemLayout;



        public CategoryViewHolder(View itemView) {
            super(itemView);
            mIcon_category = itemView.findViewById(R.id.mIcon_category);
            mTitle_category = itemView.findViewById(R.id.mTitle_category);
            itemLayout = itemView.findViewById(R.id.mLayout_item);

            // Each holder resizes its item layout once: the width fills the parent and the height
            // is 180 dp converted to pixels with the display metrics. On a screen with density 2.0
            // the row is 360 px tall. mContext is the adapter's field, set in the constructor
            // before RecyclerView asks for any holder.
            ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,180, mContext.getResources().getDisplayMetrics());
            itemLayout.setLayoutParams(layoutParams);

        }

        private void setupValues(Artist artist, Context context) {
            SharedManager sharedManager = new SharedManager(context);
            boolean isEnglish = sharedManager.getLanguage().equalsIgnoreCase("en");

            // The first character of the stored image path is dropped before the rest is appended
            // to the host, so the path needs at least one character. On an empty string,
            // substring(1) throws StringIndexOutOfBoundsException.
            Picasso.get().load("http://cdn.example" + (artist.getImage_url().substring(1)))
                    .placeholder(R.drawable.thumbnail)
                    .error(R.drawable.thumbnail)
                    .into(mIcon_category);

            // English mode (language equal to en, ignoring case) shows the English name. Any other
            // language shows the name field, with no font change.
            mTitle_category.setText(isEnglish ? artist.getEnname() : artist.getName());

        }
    }

    public void setAdapterItemClicked(OnItemClickListener listener) {
        this.listener = listener;
    }
}
