package app.homework.book;

import javax.inject.Provider;

import app.homework.holder.ServiceHolder;

/**
 * Each get() call builds a new PageCounter around the ServiceHolder that its provider yields at
 * that moment.
 */
public final class ParagraphPresenterProvider
    implements Provider {
  public final Provider<ServiceHolder> presenterProvider;
  public ParagraphPresenterProvider(
      Provider<ServiceHolder> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public Object get() {
    ServiceHolder serviceHolder = presenterProvider.get();
    PageCounter pageCounter = new PageCounter(serviceHolder);
    return pageCounter;
  }
}
