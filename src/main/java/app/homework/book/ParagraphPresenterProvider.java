/*
 * Creates a new PageCounter around a ServiceHolder fetched from the injected provider each time
 * get() runs, and returns it as Object through the raw Provider interface.
 */
package app.homework.book;

import javax.inject.Provider;

import app.homework.holder.ServiceHolder;

public final class ParagraphPresenterProvider
    implements Provider {
  public final Provider<ServiceHolder> serviceHolderProvider;
  public ParagraphPresenterProvider(
      Provider<ServiceHolder> serviceHolderProvider) {
    this.serviceHolderProvider = serviceHolderProvider;
  }

  public Object get() {
    ServiceHolder serviceHolder = serviceHolderProvider.get();
    PageCounter pageCounter = new PageCounter(serviceHolder);
    return pageCounter;
  }
}
