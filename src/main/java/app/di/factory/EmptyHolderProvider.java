/*
 * Creates a new EmptyHolder on each get(); InstanceHolder keeps one shared instance of this
 * stateless factory.
 */
package app.di.factory;

import javax.inject.Provider;

public final class EmptyHolderProvider implements Provider {

  @Override
  public Object get() {
    return new EmptyHolder();
  }

  public static final class InstanceHolder {

    public static final EmptyHolderProvider INSTANCE = new EmptyHolderProvider();

  }
}
