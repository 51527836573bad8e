/*
 * Lists downloaded songs with a local cover, a title and an artist name, and gives each row a
 * popup menu to share or delete the download. Binding looks up the artist through
 * DatabaseRepository, which needs the context to be an Activity. The settings button opens a
 * PopupWindow whose open state is tracked in the button's tag. Delete removes the file and the
 * database row and then calls the DeleteSongListener; share writes the row's displayed image to a
 * file and shares it through a FileProvider URI. Row taps go to the OnItemClickListener together
 * with their position.
 */
package com.zenromex.arbaeen.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.zenromex.arbaeen.DataBase.DatabaseRepository;
import com.zenromex.arbaeen.Entities.Artist;
import com.zenromex.arbaeen.Entities.Download;
import com.zenromex.arbaeen.R;
import com.zenromex.arbaeen.Utils.DeleteSongListener;
import com.zenromex.arbaeen.Utils.SharedManager;
import com.zenromex.arbaeen.Utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.CategoryViewHolder>{
    public static final String TAG = CategoryViewHolder.class.getSimpleName();
    private List<Download> downloadList;
    private LayoutInflater mInflater;
    private OnItemClickListener listener;
    private Context mContext;
    /**
     * Passed down to each holder on bind, and called after a download has been deleted through the
     * row menu.
     */
    private DeleteSongListener deleteListener;

    public DownloadAdapter(Context context, List<Download> downloadList, DeleteSongListener deleteListener) {
        this.downloadList = downloadList;
        this.mContext = context;
        this.deleteListener = deleteListener;
        this.mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View view = mInflater.inflate(R.layout.list_row_download, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, final int position) {
        holder.setupValues(downloadList.get(position), mContext, deleteListener);
        // The position captured at bind time is passed to the listener along with the download.
        // Nothing is called until a listener is registered.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(downloadList.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return downloadList.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView name;
        private TextView artistName;
        private ImageButton setting;
        DeleteSongListener deleteListener;


        public CategoryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.mIcon_song);
            name = itemView.findViewById(R.id.mName_song);
            artistName = itemView.findViewById(R.id.mArtist_song);
            setting = itemView.findViewById(R.id.btn_setting);
        }

        private void setupValues(Download downloadValue, Context context, DeleteSongListener deleteListener) {
            // The context is cast to Activity to reach the Application for the repository, so the
            // adapter must be built with an Activity context. The artist is fetched again on every
            // bind.
            DatabaseRepository repository = new DatabaseRepository(((Activity)context).getApplication());
            Artist artist = repository.getArtist(downloadValue.getArtist_id());

            Log.d(TAG, "load_downloads: " + downloadValue.getImage_url());

                // The cover loads only when the local file exists. Otherwise the row shows the
                // placeholder, not the image of the download it was bound to before.
                if (new File(downloadValue.getImage_url()).exists()) {
                    Log.d(TAG, "load_downloads: exist");
                    Picasso.get().load(new File(downloadValue.getImage_url()))
                            .placeholder(R.drawable.thumbnail)
                            .error(R.drawable.thumbnail)
                            .into(image);
                }else {
                    Log.d(TAG, "load_downloads: not exist");
                    Picasso.get().load(R.drawable.thumbnail).into(image);
                }

            SharedManager sharedManager = new SharedManager(context);
            boolean isEnglish = sharedManager.getLanguage().equalsIgnoreCase("en");
            // In English mode the song title is hidden and the artist line gets room for two
            // lines, so the row shows only the English artist name. Otherwise the title is shown
            // along with the artist's name field.
            if (!isEnglish) {
                name.setText(downloadValue.getTitle());
            } else {
                name.setVisibility(View.GONE);
                artistName.setLines(2);
            }
            artistName.setText(isEnglish ? artist.getEnname() : artist.getName());

            // The listener is replaced on every bind, so the menu always acts on the download
            // currently bound to this row.
            setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "load_downloads: click more");
                    openDropDownMenu(view, downloadValue, context, deleteListener);
                }
            });

        }

        // The view tag marks an open menu; a second click only clears it
        private void openDropDownMenu(View view, final Download download, Context context, DeleteSongListener activityDelete) {
            // While the popup is open, the tag holds the button id. The popup's dismiss listener
            // resets the tag to null, so the next click opens the menu again.
            if (view.getTag() == null) {
                view.setTag(view.getId());
                // The popup is anchored below the button and shifted up by 50 pixels.
                dropDownMenu(view, download, context, activityDelete).showAsDropDown(view, 0, -50);
            } else {
                view.setTag(null);
            }
        }


        /**
         * Builds a new popup from setting_popup each time the menu opens. It is focusable and
         * outside-touchable, so a tap outside closes it and fires the dismiss listener.
         */
        private PopupWindow dropDownMenu(View btn, final Download download, Context context, DeleteSongListener activityDelete) {
            final PopupWindow popupWindow = new PopupWindow(context);
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewPopUp = inflater.inflate(R.layout.setting_popup, null);
            LinearLayout shareMenue = viewPopUp.findViewById(R.id.mLayout_share);
            LinearLayout deleteMenue = viewPopUp.findViewById(R.id.mLayout_delete);

            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    btn.setTag(null);
                }
            });


            shareMenue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before sharing, which also clears the button's tag
                    // through the dismiss listener.
                    popupWindow.dismiss();
                    setupShare(download, context);

                }
            });
            deleteMenue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file and the database row are both removed before onDeleted is called,
                    // so both are already gone when the host is notified.
                    Utils utils = new Utils();
                    utils.deleteFile(download, context);
                    DatabaseRepository repository = new DatabaseRepository(((Activity)context).getApplication());
                    repository.deleteSingleSong(download);
                    popupWindow.dismiss();
                    activityDelete.onDeleted();

                }
            });

            popupWindow.setFocusable(true);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(viewPopUp);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);

            return popupWindow;
        }

        /**
         * Shares whatever the row's ImageView is currently showing, rather than reloading the
         * cover file.
         */
        private void setupShare(Download download, Context context) {
            DatabaseRepository repository = new DatabaseRepository(((Activity)context).getApplication());
            Artist artist = repository.getArtist(download.getArtist_id());
            Utils utils = new Utils();
            try {
                Bitmap bitmap = ((BitmapDrawable)image.getDrawable()).getBitmap();
                // The file extension comes from the download's image path through GetUrlExt. The
                // FileProvider authority is the package name plus .provider, which must match a
                // provider declared for the app.
                File tmp = utils.getBitmapFile(bitmap, utils.GetUrlExt(download.getImage_url()), context);
                Uri URI = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(String.valueOf(tmp)));
                // The share text is the title followed by the artist's name field, whatever
                // language is set.
                utils.shareSong(URI, context , download.getTitle() + " " + artist.getName());

            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Download download, int position);
    }

    public void setAdapterItemClicked(OnItemClickListener listener) {
        this.listener = listener;
    }
}
