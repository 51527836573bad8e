package com.zenromex.arbaeen.Utils;

import com.zenromex.arbaeen.Entities.Song;

/**
 * What AudioPlayerService tells the screen that bound last: the active song changed, the play
 * state changed, or an ad slot may be filled.
 */
public interface ServiceCallbacks {
    void setActiveSongData(Song song);

    void setPlayUI(Song song);

    void setAd();
}
