package app.di.factory;

public final class AProvider implements w2.a.a {

  @Override
  public Object get() {
    return new EmptyHolder();
  }

  public static final class InstanceHolder {

    public static final AProvider INSTANCE = new AProvider();

  }
}
