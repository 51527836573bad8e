/*
 * Shows albums as playlist rows, each with a cover from a parallel list of songs, a title in the
 * stored language and a year label that is the same for every row. Albums and covers are paired by
 * position, so covers must have at least as many entries as albums. Taps go to the
 * OnItemClickListener set through setAdapterItemClicked.
 */
package com.zenromex.arbaeen.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenromex.arbaeen.Entities.Album;
import com.zenromex.arbaeen.Entities.Song;
import com.zenromex.arbaeen.R;
import com.zenromex.arbaeen.Utils.SharedManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.CategoryViewHolder>{
    public static final String TAG = CategoryViewHolder.class.getSimpleName();
    private List<Album> albums;
    private LayoutInflater mInflater;
    private OnItemClickListener listener;
    private Context mContext;
    /**
     * A single year value given to the constructor and printed on every row.
     */
    private int year;
    /**
     * Cover songs matched to albums by index: covers.get(i) supplies the picture for
     * albums.get(i).
     */
    private List<Song> covers;

    public PlayListAdapter(Context context, List<Album> albums, int year, List<Song> covers) {
        this.albums = albums;
        this.mContext = context;
        this.year = year;
        this.covers = covers;
        this.mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View view = mInflater.inflate(R.layout.list_row_playlist, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, final int position) {
        // getItemCount follows albums, so each album position is also read from covers. With three
        // albums and three covers, row 2 shows album 2 with the cover of song 2.
        holder.setupValues(albums.get(position), year, covers.get(position), mContext);
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(albums.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView name;
        private TextView yearTxt;
        private LinearLayout itemLayout;


        public CategoryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.mIcon_song);
            name = itemView.findViewById(R.id.name_list);
            yearTxt = itemView.findViewById(R.id.year_list);
            itemLayout = itemView.findViewById(R.id.mLayout_item);

        }

        private void setupValues(Album album, int year, Song songCover, Context context) {

            SharedManager sharedManager = new SharedManager(context);
            boolean isEnglish = sharedManager.getLanguage().equalsIgnoreCase("en");

            // The cover URL is the covers path, then the song's image_url, then a .jpg suffix.
            // Picasso shows the thumbnail while loading and when the load fails.
            Picasso.get().load("http://cdn.example/media/covers/" + songCover.getImage_url() + ".jpg")
                    .placeholder(R.drawable.thumbnail)
                    .error(R.drawable.thumbnail)
                    .into(image);
            // Outside English mode, the farhangregular font is set on both the title and the year,
            // and the plain title is shown. English mode shows the English title.
            if (!isEnglish) {
                Typeface font = ResourcesCompat.getFont(context, R.font.farhangregular);
                name.setTypeface(font);
                yearTxt.setTypeface(font);
                name.setText(album.getTitle());
            }else{
                name.setText(album.getEntitle());
            }
            // String.valueOf is needed because setText with an int would treat the number as a
            // string resource id.
            yearTxt.setText(String.valueOf(year));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Album item);
    }

    public void setAdapterItemClicked(OnItemClickListener listener) {
        this.listener = listener;
    }
}
