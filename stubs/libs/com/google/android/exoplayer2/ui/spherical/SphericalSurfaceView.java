// Stand-in for ExoPlayer's old ui.spherical.SphericalSurfaceView (renamed before 2.14.2, the served
// version, to video.spherical.SphericalGLSurfaceView, which is final): a frame that holds the real
// SphericalGLSurfaceView and passes pause/resume and the video surface on to it. Written for this
// project from its callers.
package com.google.android.exoplayer2.ui.spherical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;

public class SphericalSurfaceView extends FrameLayout {

    private final SphericalGLSurfaceView glSurfaceView;

    public SphericalSurfaceView(Context context) {
        this(context, null);
    }

    public SphericalSurfaceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        glSurfaceView = new SphericalGLSurfaceView(context, attrs);
        addView(glSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SphericalGLSurfaceView getGlSurfaceView() {
        return glSurfaceView;
    }

    @Nullable
    public Surface getVideoSurface() {
        return glSurfaceView.getVideoSurface();
    }

    public void onPause() {
        glSurfaceView.onPause();
    }

    public void onResume() {
        glSurfaceView.onResume();
    }
}
