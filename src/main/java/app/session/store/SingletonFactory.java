/*
 * Stateless provider of OrderedCacheHolder that returns a new instance on each get(); only the
 * factory itself is shared, through SingletonHolder.
 */
package app.session.store;

import javax.inject.Provider;

public final class SingletonFactory implements Provider<OrderedCacheHolder> {
  public static final class SingletonHolder {
    public static final SingletonFactory INSTANCE = new SingletonFactory();
  }

  @Override
  public OrderedCacheHolder get() {
    return new OrderedCacheHolder();
  }
}
