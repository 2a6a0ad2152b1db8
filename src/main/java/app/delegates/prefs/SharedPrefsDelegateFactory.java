/*
 * Creates a new PreferenceStore on each get() call from the injected Context;
 * ProviderDelegateFactory and DelegatesFactory both consume PreferenceStore providers.
 */
package app.delegates.prefs;

import android.content.Context;

import javax.inject.Provider;

public final class SharedPrefsDelegateFactory implements Provider<PreferenceStore> {
  public final Provider<Context> contextProvider;

  public SharedPrefsDelegateFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferenceStore get() {
    return new PreferenceStore(contextProvider.get());
  }
}
