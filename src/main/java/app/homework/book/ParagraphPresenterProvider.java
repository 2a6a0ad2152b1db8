package app.homework.book;

import app.homework.holder.ServiceHolder;

/**
 * Each get() call builds a new PageCounter around the ServiceHolder that its provider yields at
 * that moment.
 */
public final class ParagraphPresenterProvider
    implements w2.a.a {
  public final w2.a.a<ServiceHolder> presenterProvider;
  public ParagraphPresenterProvider(
      w2.a.a<ServiceHolder> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public Object get() {
    ServiceHolder serviceHolder = presenterProvider.get();
    PageCounter pageCounter = new PageCounter(serviceHolder);
    return pageCounter;
  }
}
