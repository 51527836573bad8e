package com.zenromex.arbaeen.Utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenromex.arbaeen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads one file of a song into the files dir. The list holds the audio url, the song id and
 * the cover url; type "mp3" saves the audio as id + app_name_ + ".mp3", type "png" saves the cover
 * as id + app_name_ + the cover url's extension, the names that PlayActivity.setupInsertSong records.
 */
public class DownloadSongTask extends AsyncTask<List<String>, Void, Void> {

    public static final String TAG = DownloadSongTask.class.getSimpleName();
    private AsyncDLResponse response;
    private String type;
    private Context context;

    public interface AsyncDLResponse {
        void processStart();

        void processFinish();
    }

    public DownloadSongTask(AsyncDLResponse response, String type, Context context) {
        this.response = response;
        this.type = type;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        response.processStart();
    }

    @Override
    protected Void doInBackground(List<String>... lists) {
        List<String> file_url = lists[0];
        String url = type.equals("mp3") ? file_url.get(0) : file_url.get(2);
        String ext = type.equals("mp3") ? ".mp3" : new Utils().GetUrlExt(url);
        File file = new File(context.getFilesDir() + "/" + file_url.get(1) + context.getString(R.string.app_name_) + ext);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // A failed download leaves no partial file behind.
            Log.e(TAG, "download failed: " + e.getMessage());
            file.delete();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        response.processFinish();
    }
}
