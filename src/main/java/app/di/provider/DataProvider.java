/*
 * Creates a new EmptyMarker on each get(); InstanceHolder keeps one shared instance of this
 * stateless factory.
 */
package app.di.provider;

import javax.inject.Provider;

public final class DataProvider implements Provider {

  @Override
  public Object get() {
    return new EmptyMarker();
  }

  public static final class InstanceHolder {

    public static final DataProvider INSTANCE = new DataProvider();

  }
}
