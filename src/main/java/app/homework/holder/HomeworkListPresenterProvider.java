package app.homework.holder;

import api.client.SchoolApi;

/**
 * Each get() call wraps the SchoolApi from the provider in a new ServiceHolder.
 */
public final class HomeworkListPresenterProvider
    implements w2.a.a {
  public final w2.a.a<SchoolApi> presenterProvider;
  public HomeworkListPresenterProvider(
      w2.a.a<SchoolApi> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public Object get() {
    SchoolApi api = presenterProvider.get();
    ServiceHolder serviceHolder = new ServiceHolder(api);
    return serviceHolder;
  }
}
