/*
 * Builds a new VersionConfig on each get() from a VersionInfoProvider and a PreferenceRepository
 * taken from the injected providers. ConfigDelegateFactory and ListDelegateFactory, shown
 * alongside, can supply exactly those two inputs.
 */
package app.delegates.composite;

import app.delegates.config.VersionInfoProvider;
import app.delegates.list.PreferenceRepository;

import javax.inject.Provider;

public final class CompositeDelegateFactory implements Provider<VersionConfig> {
  public final Provider<VersionInfoProvider> versionInfoProvider;

  public final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public CompositeDelegateFactory(
      Provider<VersionInfoProvider> versionInfoProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.versionInfoProvider = versionInfoProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public VersionConfig get() {
    return new VersionConfig(versionInfoProvider.get(), preferenceRepositoryProvider.get());
  }
}
