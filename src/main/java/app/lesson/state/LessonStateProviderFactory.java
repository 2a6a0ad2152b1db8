/*
 * Returns a new ConductionStateDataSource on every get() call, through the one factory instance
 * held in SingletonHolder.
 */
package app.lesson.state;

import javax.inject.Provider;

public final class LessonStateProviderFactory implements Provider {

    public static final class SingletonHolder {
        public static final LessonStateProviderFactory INSTANCE = new LessonStateProviderFactory();
    }

    @Override
    public Object get() {
        return new ConductionStateDataSource();
    }
}
