// Stand-in for Guava's com.google.common.util.concurrent.ListenableFuture (artifact
// com.google.guava:listenablefuture / guava, not in the pom): the one interface that CameraX's
// ProcessCameraProvider.getInstance returns. Drop this file when guava is added to the pom.
package com.google.common.util.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableFuture<V> extends Future<V> {
    void addListener(Runnable listener, Executor executor);
}
