/*
 * Wraps the EtBookDataSource from its injected provider in a new EtBookViewModelFactory on each
 * get() call, fed by providers such as PresenterFactory.
 */
package app.etbook.di;

import app.etbook.data.EtBookDataSource;

import javax.inject.Provider;

public final class ScreenFactory implements Provider<EtBookViewModelFactory> {
  public final Provider<EtBookDataSource> etBookDataSourceProvider;

  public ScreenFactory(Provider<EtBookDataSource> etBookDataSourceProvider) {
    this.etBookDataSourceProvider = etBookDataSourceProvider;
  }

  @Override
  public EtBookViewModelFactory get() {
    return new EtBookViewModelFactory(etBookDataSourceProvider.get());
  }
}
