// Stand-in for CameraX (androidx.camera:camera-core), of which no version is served: the base of
// the use cases an app binds to a camera. The camera is a device; this build has none, so a bound
// use case never receives frames. Written for this project from its callers.
package androidx.camera.core;

public abstract class UseCase {
}
