package com.zenromex.arbaeen.Utils;

/**
 * Called after a downloaded song's files and record were deleted, so the list can reload.
 */
public interface DeleteSongListener {
    void onDeleted();
}
