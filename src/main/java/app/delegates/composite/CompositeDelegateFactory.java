package app.delegates.composite;

import app.delegates.config.VersionInfoProvider;
import app.delegates.list.PreferenceRepository;

import javax.inject.Provider;

/**
 * Each get() creates a new VersionConfig from the version info and preference repository, in that
 * constructor order.
 */
public final class CompositeDelegateFactory implements Provider<VersionConfig> {
  public final Provider<VersionInfoProvider> versionInfoProvider;

  public final Provider<PreferenceRepository> provider;

  public CompositeDelegateFactory(
      Provider<VersionInfoProvider> versionInfoProvider,
      Provider<PreferenceRepository> provider) {
    this.versionInfoProvider = versionInfoProvider;
    this.provider = provider;
  }

  @Override
  public VersionConfig get() {
    return new VersionConfig(versionInfoProvider.get(), provider.get());
  }
}
