/*
 * Binds a list of albums to RecyclerView rows. Each row shows a cover image loaded with Picasso
 * and a title chosen by the language stored in SharedManager. The adapter inflates
 * list_item_category rows, hands each album to its holder's setupValues, and forwards row taps to
 * the one OnItemClickListener registered through setAdapterItemClicked. The songs list is used
 * only to supply the cover for the album whose id is 1, picked by the song index that StorageUtil
 * has stored.
 */
package com.zenromex.arbaeen.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenromex.arbaeen.Entities.Album;
import com.zenromex.arbaeen.Entities.Song;
import com.zenromex.arbaeen.R;
import com.zenromex.arbaeen.Utils.SharedManager;
import com.zenromex.arbaeen.Utils.StorageUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.CategoryViewHolder>{
    /**
     * The simple name comes from the holder class, so log lines from this adapter are tagged
     * CategoryViewHolder.
     */
    public static final String TAG = CategoryViewHolder.class.getSimpleName();
    private List<Album> albums;
    /**
     * Songs from the caller, read only when the album with id 1 is bound, and indexed by the
     * stored song index.
     */
    private List<Song> golchins;
    private OnItemClickListener listener;
    private LayoutInflater mInflater;
    private Context mContext;


    public AlbumAdapter(Context context, List<Album> albums, List<Song> golchins) {
        this.albums = albums;
        this.golchins = golchins;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View view = mInflater.inflate(R.layout.list_item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, final int position) {
        // The click handler set here replaces the one installed in the holder's constructor, so
        // this is the one that runs. It uses the position captured at bind time and calls the
        // listener directly, so setAdapterItemClicked must be called before any row is tapped.
        holder.setupValues(albums.get(position), golchins, mContext);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: " + albums.get(position).getId());
                listener.onItemClick(albums.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIcon_category;
        private TextView mTitle_category;



        public CategoryViewHolder(View itemView) {
            super(itemView);
            mIcon_category = itemView.findViewById(R.id.mIcon_category);
            mTitle_category = itemView.findViewById(R.id.mTitle_category);

            // Reads the position at tap time through getAdapterPosition and skips the call when no
            // listener is set. Every bind replaces this handler.
            itemView.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (listener != null) {
                    listener.onItemClick(albums.get(position));
                        Log.d(TAG, "CategoryViewHolder: " + albums.get(position).getId());
                }
            });
        }

        private void setupValues(Album album, List<Song> golchins, Context context) {
            SharedManager sharedManager = new SharedManager(context);
            // The language is read again on every bind. Any value equal to en ignoring case, such
            // as EN, selects the English title; anything else selects the other title and font.
            boolean isEnglish = sharedManager.getLanguage().equalsIgnoreCase("en");

            StorageUtil storage = new StorageUtil(context.getApplicationContext());
            // When album id 1 is bound, the stored index is used directly as a position in
            // golchins, so it must be within that list's range.
            int songIndex = storage.loadSongIndex();
            // Album 1 shows the cover of the currently stored song
            if (album.getId() == 1){
                Picasso.get().load("http://cdn.example/media/covers/" + golchins.get(songIndex).getImage_url() + ".jpg")
                        .placeholder(R.drawable.thumbnail)
                        .error(R.drawable.thumbnail)
                        .into(mIcon_category);
            }else {
                Picasso.get().load("http://cdn.example/Category/" + album.getImage())
                        .placeholder(R.drawable.thumbnail)
                        .error(R.drawable.thumbnail)
                        .into(mIcon_category);
            }
            mTitle_category.setText(isEnglish ? album.getEntitle() : album.getTitle());

            // The farhangbold font is applied only when the language is not English.
            if (!isEnglish){
                Typeface type = ResourcesCompat.getFont(context, R.font.farhangbold);
                mTitle_category.setTypeface(type);
            }

        }
    }

    public interface OnItemClickListener {
        void onItemClick(Album item);
    }

    public void setAdapterItemClicked(OnItemClickListener listener) {
        this.listener = listener;
    }
}
