package com.mivorio.dev623845.app664830;

/**
 * Told when a photo of the index is tapped.
 */
public interface PhotoClickListener {
    /**
     * @param position The photo's position in the index.
     */
    void openPhotoDetail(int position);
}
