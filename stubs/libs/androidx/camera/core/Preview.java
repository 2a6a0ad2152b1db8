// Stand-in for CameraX's Preview (androidx.camera:camera-core is not served): the use case that
// shows camera frames on a surface provider, such as a PreviewView. Written for this project from
// its callers.
package androidx.camera.core;

import androidx.annotation.Nullable;

public final class Preview extends UseCase {

    public interface SurfaceProvider {
    }

    @Nullable private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(@Nullable SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    @Nullable
    public SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
