/*
 * Supplies a new LessonTimeState on each get call, through one shared factory instance held in
 * Holder.
 */
package app.lesson.time;

import javax.inject.Provider;

public final class LessonStateFactory implements Provider {

    public static final class Holder {
        public static final LessonStateFactory INSTANCE = new LessonStateFactory();
    }

    @Override
    public Object get() {
        return (new LessonTimeState());
    }

}
