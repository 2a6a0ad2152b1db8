package app.homework.holder;

import javax.inject.Provider;

import api.client.SchoolApi;

/**
 * Each get() call wraps the SchoolApi from the provider in a new ServiceHolder.
 */
public final class HomeworkListPresenterProvider
    implements Provider {
  public final Provider<SchoolApi> presenterProvider;
  public HomeworkListPresenterProvider(
      Provider<SchoolApi> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public Object get() {
    SchoolApi api = presenterProvider.get();
    ServiceHolder serviceHolder = new ServiceHolder(api);
    return serviceHolder;
  }
}
