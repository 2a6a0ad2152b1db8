// Stand-in for CameraX's ImageInfo (androidx.camera:camera-core is not served). Written for this
// project from its callers.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
