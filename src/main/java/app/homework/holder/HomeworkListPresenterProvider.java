/*
 * Wraps the SchoolApi from the injected provider in a new ServiceHolder on every get() call and
 * hands it back as Object through the raw Provider interface.
 */
package app.homework.holder;

import javax.inject.Provider;

import api.client.SchoolApi;

public final class HomeworkListPresenterProvider
    implements Provider {
  public final Provider<SchoolApi> apiProvider;
  public HomeworkListPresenterProvider(
      Provider<SchoolApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public Object get() {
    SchoolApi api = apiProvider.get();
    ServiceHolder serviceHolder = new ServiceHolder(api);
    return serviceHolder;
  }
}
