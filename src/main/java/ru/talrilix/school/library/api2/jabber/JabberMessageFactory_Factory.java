/*
 * Creates JabberMessageFactory objects from a JabberUtils provider and a StandUrlProvider
 * provider. Both are resolved again on each get and passed to newInstance in that order. The
 * parser factory also consumes JabberUtils, so the two objects end up with one instance only if
 * that provider returns a shared one.
 */
package ru.talrilix.school.library.api2.jabber;

import app.stand.StandUrlProvider;

import javax.inject.Provider;

import ru.talrilix.school.library.api2.util.JabberUtils;

public final class JabberMessageFactory_Factory implements Provider {
  private final Provider<JabberUtils> jabberUtilsProvider;

  private final Provider<StandUrlProvider> standStorageProvider;

  public JabberMessageFactory_Factory(Provider<JabberUtils> jabberUtilsProvider,
      Provider<StandUrlProvider> standStorageProvider) {
    this.jabberUtilsProvider = jabberUtilsProvider;
    this.standStorageProvider = standStorageProvider;
  }

  public static JabberMessageFactory_Factory create(
      Provider<JabberUtils> jabberUtilsProvider,
      Provider<StandUrlProvider> standStorageProvider) {
    return new JabberMessageFactory_Factory(jabberUtilsProvider, standStorageProvider);
  }

  public static JabberMessageFactory newInstance(JabberUtils jabberUtils,
      StandUrlProvider standStorage) {
    return new JabberMessageFactory(jabberUtils, standStorage);
  }

  @Override
  public JabberMessageFactory get() {
    return newInstance(jabberUtilsProvider.get(), standStorageProvider.get());
  }
}
