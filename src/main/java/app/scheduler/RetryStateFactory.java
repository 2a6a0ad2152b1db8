package app.scheduler;

/**
 * Factory for {@link RxSchedulerProvider}
 */
public final class RetryStateFactory implements javax.inject.Provider {

    public static final class Holder {
        /**
         * Single shared instance, created lazily when Holder is first loaded.
         */
        public static final RetryStateFactory INSTANCE = new RetryStateFactory();
    }

    @Override
    public Object get() {
        // Returns a new RxSchedulerProvider on each call; nothing is shared between callers.
        return new RxSchedulerProvider();
    }
}
