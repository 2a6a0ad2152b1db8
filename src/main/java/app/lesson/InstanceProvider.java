package app.lesson;

import javax.inject.Provider;

/**
 * Provider whose get() builds a new LessonUtils on every call rather than returning the held
 * instance.
 */
public final class InstanceProvider implements Provider {

    /**
     * Holds the shared instance, created on first access.
     */
    public static final class Holder {
        /**
         * Class-holder idiom: the instance is created only when Holder is first touched, and class
         * loading makes that thread-safe.
         */
        public static final InstanceProvider instance = new InstanceProvider();
    }


    @Override
    public Object get() {
        return new LessonUtils();
    }
}
