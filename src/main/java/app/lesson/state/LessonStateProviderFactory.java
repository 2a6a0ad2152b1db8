package app.lesson.state;

/**
 * Each get call constructs a new ConductionStateDataSource for its caller.
 */
public final class LessonStateProviderFactory implements w2.a.a {

    public static final class SingletonHolder {
        public static final LessonStateProviderFactory INSTANCE = new LessonStateProviderFactory();
    }

    @Override
    public Object get() {
        return new ConductionStateDataSource();
    }
}
