package app.lesson.lifecycle;

/**
 * Holds no state and returns a new LessonStartParams on each call; one shared instance is kept in
 * SingletonHolder.
 */
public final class PresenterProvider implements w2.a.a {
   @Override
   public Object get() {
      return new LessonStartParams();
   }

   public static final class SingletonHolder {
      public static final PresenterProvider INSTANCE = new PresenterProvider();
   }
}
