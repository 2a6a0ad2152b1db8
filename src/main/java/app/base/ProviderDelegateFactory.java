/*
 * Binds PreferenceStore by forwarding get() to another PreferenceStore provider and returns
 * whatever instance that provider gives, so sharing or scoping is decided there.
 */
package app.base;

import app.delegates.prefs.PreferenceStore;

import javax.inject.Provider;

public final class ProviderDelegateFactory implements Provider<PreferenceStore> {
  public final BaseMarker module;

  public final Provider<PreferenceStore> preferenceStoreProvider;

  public ProviderDelegateFactory(
      BaseMarker module,
      Provider<PreferenceStore> preferenceStoreProvider) {
    this.module = module;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  @Override
  public PreferenceStore get() {
    return preferenceStoreProvider.get();
  }
}
