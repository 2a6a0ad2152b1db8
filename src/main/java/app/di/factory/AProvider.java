package app.di.factory;

import javax.inject.Provider;

public final class AProvider implements Provider {

  @Override
  public Object get() {
    return new EmptyHolder();
  }

  public static final class InstanceHolder {

    public static final AProvider INSTANCE = new AProvider();

  }
}
