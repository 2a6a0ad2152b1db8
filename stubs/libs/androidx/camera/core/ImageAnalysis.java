// Stand-in for CameraX's ImageAnalysis (androidx.camera:camera-core is not served): the use case
// that hands camera frames to an analyzer on the given executor. Without a camera device no frame
// arrives; analyze(ImageProxy) delivers one, as the camera would. Written for this project from its
// callers.
package androidx.camera.core;

import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private final int backpressureStrategy;
    @Nullable private Executor executor;
    @Nullable private Analyzer analyzer;

    private ImageAnalysis(int backpressureStrategy) {
        this.backpressureStrategy = backpressureStrategy;
    }

    public int getBackpressureStrategy() {
        return backpressureStrategy;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public void clearAnalyzer() {
        executor = null;
        analyzer = null;
    }

    /** Delivers one frame to the analyzer, if one is set; the frame is closed when none is. */
    public void analyze(ImageProxy image) {
        final Analyzer target = analyzer;
        final Executor on = executor;
        if (target == null || on == null) {
            image.close();
            return;
        }
        on.execute(() -> target.analyze(image));
    }

    public static final class Builder {
        private int backpressureStrategy = STRATEGY_KEEP_ONLY_LATEST;

        public Builder setBackpressureStrategy(int strategy) {
            backpressureStrategy = strategy;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(backpressureStrategy);
        }
    }
}
