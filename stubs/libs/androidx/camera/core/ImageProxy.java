// Stand-in for CameraX's ImageProxy (androidx.camera:camera-core is not served): one camera frame
// handed to an analyzer, which must close it. Written for this project from its callers.
package androidx.camera.core;

import android.media.Image;

import androidx.annotation.Nullable;

public interface ImageProxy extends AutoCloseable {
    @Nullable
    Image getImage();

    ImageInfo getImageInfo();

    @Override
    void close();
}
