package app.base;

import app.delegates.prefs.PreferenceStore;

import javax.inject.Provider;

/**
 * Returns the provided PreferenceStore unchanged. The module field is kept but never used by
 * get().
 */
public final class ProviderDelegateFactory implements Provider<PreferenceStore> {
  public final BaseMarker module;

  public final Provider<PreferenceStore> provider;

  public ProviderDelegateFactory(
      BaseMarker module,
      Provider<PreferenceStore> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public PreferenceStore get() {
    return provider.get();
  }
}
