package app.lesson.time;

/**
 * Supplies a fresh LessonTimeState on every get() call; the single factory instance is shared
 * through Holder.
 */
public final class LessonStateFactory implements w2.a.a {

    public static final class Holder {
        public static final LessonStateFactory INSTANCE = new LessonStateFactory();
    }

    @Override
    public Object get() {
        return (new LessonTimeState());
    }

}
