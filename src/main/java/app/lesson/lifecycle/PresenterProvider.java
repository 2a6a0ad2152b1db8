/*
 * Returns a new LessonStartParams on every get(). The factory has no dependencies, so one instance
 * of it is shared through SingletonHolder.INSTANCE.
 */
package app.lesson.lifecycle;

import javax.inject.Provider;

public final class PresenterProvider implements Provider {
   @Override
   public Object get() {
      return new LessonStartParams();
   }

   public static final class SingletonHolder {
      public static final PresenterProvider INSTANCE = new PresenterProvider();
   }
}
