package com.zenromex.arbaeen.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;
import com.zenromex.arbaeen.Entities.Ad;
import com.zenromex.arbaeen.Entities.Download;
import com.zenromex.arbaeen.Entities.Song;
import com.zenromex.arbaeen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Shared helpers. Static: Base64, the progress dialog, snackbars, store and privacy pages, file and
 * network checks. On an instance: player preferences and times, the downloaded files and sharing.
 */
public class Utils {
    private static final String PREFS_NAME = "player_settings";
    /**
     * The one progress dialog shown by showProgressBar, until dismissProgress.
     */
    private static Dialog progressDialog;

    public static String decodeBase64(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * A spinner over the activity that the user cannot cancel.
     */
    public static void showProgressBar(Activity activity) {
        progressDialog = new Dialog(activity, R.style.ThemeProg);
        progressDialog.setContentView(R.layout.layout_progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }

    public static void showSnackBar(View view, int stringRes, Context context) {
        Snackbar snackbar = Snackbar.make(view, context.getString(stringRes), Snackbar.LENGTH_SHORT);
        TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTypeface(ResourcesCompat.getFont(context, R.font.farhangregular));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_snack_bar));
        snackbar.show();
    }

    /**
     * The app's page in the store app.
     */
    public static void openAppRating(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }

    /**
     * Opens the privacy page named by the stored ad config; nothing happens before a config was
     * stored.
     */
    public static void privacyPolicy(Activity activity) {
        Ad ad = new SharedManager(activity).get_ad_object();
        if (ad != null)
            new Utils().openSpecificUrl(activity, ad.getPrivacy_myket());
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * True when a Wi-Fi or mobile network is connected.
     */
    public static boolean haveNetworkConnection(Context context) {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected())
                haveConnectedWifi = true;
            if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.isConnected())
                haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * false when the key was never saved.
     */
    public boolean loadPreferencesBool(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public void savePreferencesBool(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * True when the active network is connected.
     */
    public boolean isConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * "m:ss", or "h:mm:ss" from one hour on. 65000 gives "1:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / (1000 * 60 * 60);
        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (milliseconds % (1000 * 60)) / 1000;
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * The time in ms, in whole seconds, at a seek bar progress of 0..100 of totalDuration ms.
     */
    public int progressToTimer(int progress, int totalDuration) {
        int totalSeconds = totalDuration / 1000;
        int currentSeconds = (int) ((double) progress / 100 * totalSeconds);
        return currentSeconds * 1000;
    }

    /**
     * The played part in percent, 0..100.
     */
    public double getProgressPercentage(long currentDuration, long totalDuration) {
        long currentSeconds = currentDuration / 1000;
        long totalSeconds = totalDuration / 1000;
        return (double) currentSeconds / totalSeconds * 100;
    }

    /**
     * The extension, with its dot, of the url's last path segment. Covers are served as
     * image_url + ".jpg", so a bare cover name (no dot) gives ".jpg".
     */
    public String GetUrlExt(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? ".jpg" : name.substring(dot);
    }

    /**
     * Whether the song's mp3 was downloaded, under the name that DownloadSongTask writes.
     */
    public boolean isFileExist(Song song, Context context) {
        return new File(context.getFilesDir() + "/" + song.getId()
                + context.getString(R.string.app_name_) + ".mp3").exists();
    }

    public void openSpecificUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Writes the bitmap as JPEG to cache/images/share + ext, inside what xml/provider_paths shares,
     * and returns that file.
     */
    public File getBitmapFile(Bitmap bitmap, String ext, Context context) throws IOException {
        File folder = new File(context.getCacheDir(), "images");
        folder.mkdirs();
        File file = new File(folder, "share" + ext);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * Sends the image with the text through the share chooser; the receiver may read the uri.
     */
    public void shareSong(Uri uri, Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    /**
     * Deletes the downloaded mp3 and cover; the record holds their paths (setupInsertSong).
     */
    public void deleteFile(Download download, Context context) {
        new File(download.getDownload_url()).delete();
        new File(download.getImage_url()).delete();
    }
}
