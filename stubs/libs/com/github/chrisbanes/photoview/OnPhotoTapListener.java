// Stand-in for com.github.chrisbanes:PhotoView (OnPhotoTapListener), not served by any registry.
// Written for this project from its callers.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Told about a single tap on the shown photo; x and y are fractions (0..1) of the photo's size. */
public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
