package app.etbook.di;

import app.etbook.data.EtBookDataSource;

import javax.inject.Provider;

/**
 * Each get() builds a new EtBookViewModelFactory around whatever EtBookDataSource the provider
 * supplies.
 */
public final class ScreenFactory implements Provider<EtBookViewModelFactory> {
  public final Provider<EtBookDataSource> presenterProvider;

  public ScreenFactory(Provider<EtBookDataSource> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public EtBookViewModelFactory get() {
    return new EtBookViewModelFactory(presenterProvider.get());
  }
}
