/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview), a small stand-in written from the
 * app's calls.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /**
     * x and y are the tap position as fractions (0 to 1) of the displayed photo's width and height.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
