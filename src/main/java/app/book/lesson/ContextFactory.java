/*
 * Supplies a LessonTestHolder wrapped around the current LessonTimeState, building a new holder
 * and asking the delegate again on every get call.
 */
package app.book.lesson;

import app.lesson.time.LessonTimeState;
import javax.inject.Provider;

public final class ContextFactory implements Provider {
   public final Provider<LessonTimeState> delegate;

   public ContextFactory(Provider<LessonTimeState> lessonTimeProvider) {
      delegate = lessonTimeProvider;
   }

   @Override
   public Object get() {
      return new LessonTestHolder(delegate.get());
   }
}
