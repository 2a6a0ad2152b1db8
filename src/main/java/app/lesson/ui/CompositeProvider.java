/*
 * Builds a new LessonStarter on every get() call, taking one value from each of the three injected
 * providers in constructor order: conduction manager, lesson utilities, then textbook provider.
 * The raw Provider type means callers receive Object and must cast it.
 */
package app.lesson.ui;

import app.lesson.LessonUtils;
import app.lesson.lifecycle.LessonConductionManager;
import app.session2.TextBookProvider;

import javax.inject.Provider;

public final class CompositeProvider implements Provider {

  public final Provider<LessonConductionManager> firstProvider;
  public final Provider<LessonUtils> secondProvider;
  public final Provider<TextBookProvider> thirdProvider;

  public CompositeProvider(Provider<LessonConductionManager> firstProvider,
                           Provider<LessonUtils> secondProvider,
                           Provider<TextBookProvider> thirdProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  @Override
  public Object get() {
    // Each provider's get() runs on every call, so whether the dependencies are shared depends on
    // those providers.
    return new LessonStarter(this.firstProvider.get(),
                               this.secondProvider.get(),
                               this.thirdProvider.get());
  }

}
