package app.lesson.ui;

import app.lesson.LessonUtils;
import app.lesson.lifecycle.LessonConductionManager;
import app.session2.TextBookProvider;

import inject.api.JClientProvider;

public final class CompositeProvider implements JClientProvider {

  public final JClientProvider<LessonConductionManager> firstProvider;
  public final JClientProvider<LessonUtils> secondProvider;
  public final JClientProvider<TextBookProvider> thirdProvider;

  public CompositeProvider(JClientProvider<LessonConductionManager> firstProvider,
                           JClientProvider<LessonUtils> secondProvider,
                           JClientProvider<TextBookProvider> thirdProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  @Override
  public Object get() {
    // Each call asks all three providers again and builds a new starter, so nothing is cached
    // between calls.
    return new LessonStarter(this.firstProvider.get(),
                               this.secondProvider.get(),
                               this.thirdProvider.get());
  }

}
