/*
 * Wraps the Room-style DAOs for songs, albums, artists and downloads behind blocking calls, so
 * callers get plain results instead of handling threads. Each public method creates a single-use
 * AsyncTask around one DAO call, starts it with execute(), and then waits on get() until the
 * background work finishes. The list and artist lookups store their result in a shared field
 * before returning it. If get() throws, that field keeps its earlier value, so a failed call
 * returns the last successful result. Insert and delete methods return true only when the task
 * completes without an exception. The update and single-delete methods report nothing back.
 */
package com.zenromex.arbaeen.DataBase;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import com.zenromex.arbaeen.DataBase.Dao.AlbumDao;
import com.zenromex.arbaeen.DataBase.Dao.ArtistDao;
import com.zenromex.arbaeen.DataBase.Dao.DownloadDao;
import com.zenromex.arbaeen.DataBase.Dao.SongDao;
import com.zenromex.arbaeen.Entities.Album;
import com.zenromex.arbaeen.Entities.Artist;
import com.zenromex.arbaeen.Entities.Download;
import com.zenromex.arbaeen.Entities.Song;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class DatabaseRepository {
    private SongDao songDao;
    private AlbumDao albumDao;
    private ArtistDao artistDao;
    private DownloadDao downloadDao;
    /**
     * These fields hold the last query results. Each getter overwrites its own field only on
     * success, so after a failure it returns the previous list, or null if no call has ever
     * succeeded.
     */
    List<Song> songs;
    List<Album> albums;
    List<Artist> artists;
    List<Download> downloads;
    private Song song;
    private Album album;
    private Artist artist;
    private Download download;

    /**
     * All four DAOs come from the one DataBase object returned by getInstance(application), so
     * every query in this class goes to that database.
     */
    public DatabaseRepository(Application application) {
        DataBase db = DataBase.getInstance(application);
        songDao = db.songDao();
        albumDao = db.albumDao();
        artistDao = db.artistDao();
        downloadDao = db.downloadDao();
    }

    //region getAllSongs
    public List<Song> getAllSongs() {
        try {
            // execute() queues the task on AsyncTask's default executor, and get() blocks the
            // calling thread until doInBackground returns. If get() throws, songs is left
            // unchanged and its old value is returned.
            songs = new getAllSongsAsync(songDao).execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return songs;
    }

    /**
     * Static nested, so the task keeps only the DAO reference and not the repository. The same
     * shape repeats for every task below.
     */
    private static class getAllSongsAsync extends AsyncTask<Void, Void, List<Song>> {
        private SongDao songDao;

        public getAllSongsAsync(SongDao songDao) {
            this.songDao = songDao;
        }

        @Override
        protected List<Song> doInBackground(Void... voids) {
            return songDao.getAllSongs();
        }
    }
    //endregion

    //region isSongExist
    public Boolean isSongExist(Song song) {
        // Starts as true, so if the lookup throws, the song is reported as existing rather than
        // missing.
        Boolean check = true;
        try {
            // getId() is autoboxed into the Integer varargs array, which doInBackground reads back
            // as integer[0].
            check = new songExistAsync(songDao).execute(song.getId()).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return check;
    }

    private static class songExistAsync extends AsyncTask<Integer, Void, Boolean> {
        private SongDao songDao;

        public songExistAsync(SongDao songDao) {
            this.songDao = songDao;
        }

        @Override
        protected Boolean doInBackground(Integer... integer) {
            // The DAO returns a count of matching rows. For example, 0 gives false, while 1 or 3
            // gives true.
            return songDao.isSongExist(integer[0]) > 0;
        }
    }
    //endregion

    //region insertSong
    public Boolean insertSong(Song song) {
        try {
            // The Void result of get() is ignored; reaching the next line only means the insert
            // task finished without throwing.
            new insertSongAsync(songDao).execute(song).get();
            Log.d("INSERT==","success");
            return true;
        } catch (ExecutionException e) {
            e.printStackTrace();
            Log.d("INSERT==","ExecutionException");
            // An ExecutionException here wraps whatever the DAO insert threw on the background
            // thread, such as a constraint failure.
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d("INSERT==","InterruptedException");
            return false;
        }
    }

    private static class insertSongAsync extends AsyncTask<Song, Void, Void> {
        private SongDao songDao;

        public insertSongAsync(SongDao songDao) {
            this.songDao = songDao;
        }

        @Override
        protected Void doInBackground(Song... songs) {
            songDao.insertSong(songs[0]);
            return null;
        }
    }
    //endregion

    //region getArtistSongs
    public List<Song> getSongsOfArtist(HashMap<String, Integer> artistMap) {
    	Log.d("TAG", "getArtistSongs:  call repo");
        try {
            // The whole map is passed as the single vararg. Only its "year", "artist" and "album"
            // entries are read, in doInBackground.
            songs = new getArtistSongsAsync(songDao)
                    .execute(artistMap).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return songs;
    }

    private static class getArtistSongsAsync
            extends AsyncTask<HashMap<String, Integer>, Void, List<Song>> {

        private SongDao songDao;

        public getArtistSongsAsync(SongDao songDao) {
            this.songDao = songDao;
        }

        @Override
        protected List<Song> doInBackground(HashMap<String, Integer>... hashMaps) {
            // Any missing key makes get() return null, and that null is passed straight to the DAO
            // as that argument.
            HashMap<String, Integer> artistMap = hashMaps[0];
        	Log.d("TAG", "getArtistSongs: " + artistMap.get("year") + artistMap.get("artist") + artistMap.get("album"));
            // Arguments go to the DAO in the fixed order year, artist, album, whatever order the
            // map was filled in.
            return songDao.getSongsOfArtist(
                    artistMap.get("year"),
                    artistMap.get("artist"),
                    artistMap.get("album"));
        }
    }
    //endregion

    //region getAlbumSongs
    public List<Song> getSongsOfAlbum(int albumID) {
        try {
            // albumID is boxed into the Integer varargs and read back as integers[0].
            songs = new getAlbumSongsAsync(songDao)
                    .execute(albumID).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return songs;
    }

    private static class getAlbumSongsAsync
            extends AsyncTask<Integer, Void, List<Song>> {

        private SongDao songDao;

        public getAlbumSongsAsync(SongDao songDao) {
            this.songDao = songDao;
        }

        @Override
        protected List<Song> doInBackground(Integer... integers) {
            return songDao.getSongsOfAlbum(integers[0]);
        }
    }
    //endregion

    //region UpdateSong
    public void updateSong(Song song) {
        try {
            // Waiting on get() makes the update finish before this method returns. Failures are
            // only printed, so callers cannot tell whether the row changed.
            new updateSongAsync(songDao)
                    .execute(song).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static class updateSongAsync
            extends AsyncTask<Song, Void, Void> {

        private SongDao songDao;

        public updateSongAsync(SongDao songDao) {
            this.songDao = songDao;
        }

        @Override
        protected Void doInBackground(Song... songs) {
            // Whatever updateSong returns becomes the task result, which updateSong() in the
            // repository discards.
            return songDao.updateSong(songs[0]);
        }
    }
    //endregion

    //region GetAllAlbums
    public List<Album> getAllAlbums() {
        try {
            albums = new getAllAlbumsAsync(albumDao).execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return albums;
    }

    private static class getAllAlbumsAsync extends AsyncTask<Void, Void, List<Album>> {
        private AlbumDao albumDao;

        public getAllAlbumsAsync(AlbumDao albumDao) {
            this.albumDao = albumDao;
        }

        @Override
        protected List<Album> doInBackground(Void... voids) {
            return albumDao.getAllAlbums();
        }
    }
    //endregion

    //region isAlbumExist
    public boolean isAlbumExist(Album album) {
        // Defaults to true for the same reason as isSongExist. The Boolean is unboxed for the
        // primitive return type.
        Boolean check = true;
        try {
            check = new albumExistAsync(albumDao).execute(album.getId()).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return check;
    }

    /**
     * Unlike the other tasks this class is not static, so each instance also holds a reference to
     * the enclosing repository beside its own albumDao field.
     */
    private class albumExistAsync extends AsyncTask<Integer, Void, Boolean> {
        private AlbumDao albumDao;

        public albumExistAsync(AlbumDao albumDao) {
            this.albumDao = albumDao;
        }

        @Override
        protected Boolean doInBackground(Integer... integer) {
            // The count is turned into a flag: 0 matching albums gives false, and any positive
            // count gives true.
            return albumDao.isAlbumExist(integer[0]) > 0;
        }
    }
    //endregion

    //region insertAlbum
    public Boolean insertAlbum(Album album) {
        try {
            // Returns true once the insert task completes; any exception from get() is logged and
            // turned into false.
            new insertAlbumAsync(albumDao).execute(album).get();
            Log.d("INSERT==","success");
            return true;
        } catch (ExecutionException e) {
            e.printStackTrace();
            Log.d("INSERT==","ExecutionException");
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d("INSERT==","InterruptedException");
            return false;
        }
    }

    private static class insertAlbumAsync extends AsyncTask<Album, Void, Void> {
        private AlbumDao albumDao;

        public insertAlbumAsync(AlbumDao albumDao) {
            this.albumDao = albumDao;
        }

        @Override
        protected Void doInBackground(Album... albums) {
            albumDao.insertAlbum(albums[0]);
            return null;
        }
    }
    //endregion

    // region getAllArtists
    public List<Artist> getAllArtists() {
        try {
            // On failure the artists field is not overwritten, so the previous list, or null, is
            // returned.
            artists = new getAllArtistsAsync(artistDao).execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return artists;
    }

    private static class getAllArtistsAsync extends AsyncTask<Void, Void, List<Artist>> {
        private ArtistDao artistDao;

        public getAllArtistsAsync(ArtistDao artistDao) {
            this.artistDao = artistDao;
        }

        @Override
        protected List<Artist> doInBackground(Void... voids) {
            return artistDao.getAllArtists();
        }
    }
    //endregion

    //region Get Artist
    public Artist getArtist(int ID) {
        try {
            // The ID is autoboxed for the task. If get() throws, the artist from the last
            // successful getArtist call is returned, which may be for a different ID.
            artist = new getArtistAsync(artistDao).execute(ID).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return artist;
    }

    private static class getArtistAsync extends AsyncTask<Integer, Void, Artist> {
        private ArtistDao artistDao;

        public getArtistAsync(ArtistDao artistDao) {
            this.artistDao = artistDao;
        }

        @Override
        protected Artist doInBackground(Integer... integers) {
            // The result is whatever the DAO returns for this ID; nothing checks it here.
            return artistDao.getArtist(integers[0]);
        }
    }
    // endregion

    //region IS Artist Exist
    public boolean isArtistExist(Artist artist) {
        // Defaults to true, so a failed lookup counts as an existing artist.
        Boolean check = true;
        try {
            check = new artistExistAsync(artistDao).execute(artist.getId()).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return check;
    }

    private static class artistExistAsync extends AsyncTask<Integer, Void, Boolean> {
        private ArtistDao artistDao;

        public artistExistAsync(ArtistDao artistDao) {
            this.artistDao = artistDao;
        }

        @Override
        protected Boolean doInBackground(Integer... integer) {
            // A count of 0 gives false; any match gives true.
            return artistDao.isArtistExist(integer[0]) > 0;
        }
    }
    //endregion

    //region insertArtist
    public Boolean insertArtist(Artist artist) {
        try {
            // Blocks until the artist insert finishes; true means no exception came back through
            // get().
            new insertArtistAsync(artistDao).execute(artist).get();
            Log.d("INSERT==","success");
            return true;
        } catch (ExecutionException e) {
            e.printStackTrace();
            Log.d("INSERT==","ExecutionException");
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d("INSERT==","InterruptedException");
            return false;
        }
    }

    private static class insertArtistAsync extends AsyncTask<Artist, Void, Void> {
        private ArtistDao artistDao;

        public insertArtistAsync(ArtistDao artistDao) {
            this.artistDao = artistDao;
        }

        @Override
        protected Void doInBackground(Artist... artists) {
            artistDao.insertArtist(artists[0]);
            return null;
        }
    }
    //endregion

    //region Download
    public List<Download> getAllDownloads() {
        try {
            // downloads keeps its old value when get() throws, just as the other list getters do.
            downloads = new getAllDownloadsAsync(downloadDao).execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return downloads;
    }

    private static class getAllDownloadsAsync extends AsyncTask<Void, Void, List<Download>> {
        private DownloadDao downloadDao;

        public getAllDownloadsAsync(DownloadDao downloadDao) {
            this.downloadDao = downloadDao;
        }

        @Override
        protected List<Download> doInBackground(Void... voids) {
            return downloadDao.getAllDownloads();
        }
    }

    public Boolean addToDownloads(Download download) {
        try {
            // Blocks until the row is handed to insertToDownloads. It returns false only when
            // get() throws.
            new addToDownloadAsync(downloadDao).execute(download).get();
            Log.d("INSERT==","success");
            return true;
        } catch (ExecutionException e) {
            e.printStackTrace();
            Log.d("INSERT==","ExecutionException");
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d("INSERT==","InterruptedException");
            return false;
        }
    }

    private static class addToDownloadAsync extends AsyncTask<Download, Void, Void> {
        private DownloadDao downloadDao;

        public addToDownloadAsync(DownloadDao downloadDao) {
            this.downloadDao = downloadDao;
        }

        @Override
        protected Void doInBackground(Download... downloads) {
            // Only the first element of the varargs is inserted, since each call passes exactly
            // one Download.
            downloadDao.insertToDownloads(downloads[0]);
            return null;
        }
    }

    public Boolean deleteDownloads() {
        try {
            // Clears the downloads through the DAO and waits for it to finish. Success is logged
            // under the same INSERT== tag the insert methods use.
            new deleteDownloadsAsync(downloadDao).execute().get();
            Log.d("INSERT==","success");
            return true;
        } catch (ExecutionException e) {
            e.printStackTrace();
            Log.d("INSERT==","ExecutionException");
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d("INSERT==","InterruptedException");
            return false;
        }
    }

    private static class deleteDownloadsAsync extends AsyncTask<Void, Void, Void> {
        private DownloadDao downloadDao;

        public deleteDownloadsAsync(DownloadDao downloadDao) {
            this.downloadDao = downloadDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Unlike the other delete, this takes no argument, so the DAO decides which download
            // rows go.
            downloadDao.deleteDownloads();
            return null;
        }
    }

    /**
     * Despite its name, this removes a single Download row through DownloadDao, not a row from the
     * songs table.
     */
    public void deleteSingleSong(Download download) {
        try {
            // Waits for the delete to finish. Exceptions are only printed, so the caller gets no
            // signal of failure.
            new deleteSingleSongAsync(downloadDao).execute(download).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static class deleteSingleSongAsync extends AsyncTask<Download, Void, Void> {
        private DownloadDao downloadDao;

        public deleteSingleSongAsync(DownloadDao downloadDao) {
            this.downloadDao = downloadDao;
        }

        @Override
        protected Void doInBackground(Download... downloads) {
            // The Download object itself is passed to the DAO, not an ID, so the DAO decides which
            // row matches it.
            downloadDao.deleteSingleSong(downloads[0]);
            return null;
        }
    }
    //endregion
}
