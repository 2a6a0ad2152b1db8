/*
 * Builds Engine instances from two providers, one for each constructor dependency. get() asks both
 * providers for a value each time and constructs a new Engine on every call, with no caching here.
 * create wraps the providers, and newInstance constructs directly from values already in hand.
 */
package ru.talrilix.school.library.jni;

import app.di.context.FontPreferences;
import app.storage.TempFolderManager;

import javax.inject.Provider;

public final class Engine_Factory implements Provider<Engine> {
  private final Provider<FontPreferences> contentSettingsManagerProvider;

  private final Provider<TempFolderManager> storageUtilsProvider;

  public Engine_Factory(Provider<FontPreferences> contentSettingsManagerProvider, Provider<TempFolderManager> storageUtilsProvider) {
    this.contentSettingsManagerProvider = contentSettingsManagerProvider;
    this.storageUtilsProvider = storageUtilsProvider;
  }

  public static Engine_Factory create(Provider<FontPreferences> contentSettingsManagerProvider,
       Provider<TempFolderManager> storageUtilsProvider) {
    return new Engine_Factory(contentSettingsManagerProvider, storageUtilsProvider);
  }

  public static Engine newInstance(FontPreferences contentSettingsManager,
      TempFolderManager storageUtils) {
    return new Engine(contentSettingsManager, storageUtils);
  }

  /**
   * A new Engine each call; any sharing of one instance must come from whoever holds this
   * provider.
   */
  @Override
  public Engine get() {
    return newInstance(contentSettingsManagerProvider.get(), storageUtilsProvider.get());
  }
}
