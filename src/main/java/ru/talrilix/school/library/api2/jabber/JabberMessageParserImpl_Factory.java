/*
 * Builds JabberMessageParserImpl objects from a JabberUtils provider and a LessonConductionManager
 * provider, resolving both on each get. It returns the concrete class rather than the
 * JabberMessageParser interface. Each get yields a new parser, but the two dependencies may be
 * shared instances depending on their providers.
 */
package ru.talrilix.school.library.api2.jabber;

import app.lesson.lifecycle.LessonConductionManager;

import javax.inject.Provider;

import ru.talrilix.school.library.api2.util.JabberUtils;

public final class JabberMessageParserImpl_Factory implements Provider {
  private final Provider<JabberUtils> jabberUtilsProvider;

  private final Provider<LessonConductionManager> lcmProvider;

  public JabberMessageParserImpl_Factory(Provider<JabberUtils> jabberUtilsProvider,
      Provider<LessonConductionManager> lcmProvider) {
    this.jabberUtilsProvider = jabberUtilsProvider;
    this.lcmProvider = lcmProvider;
  }

  public static JabberMessageParserImpl_Factory create(
      Provider<JabberUtils> jabberUtilsProvider, Provider<LessonConductionManager> lcmProvider) {
    return new JabberMessageParserImpl_Factory(jabberUtilsProvider, lcmProvider);
  }

  public static JabberMessageParserImpl newInstance(JabberUtils jabberUtils, LessonConductionManager lcm) {
    return new JabberMessageParserImpl(jabberUtils, lcm);
  }

  @Override
  public JabberMessageParserImpl get() {
    return newInstance(jabberUtilsProvider.get(), lcmProvider.get());
  }
}
