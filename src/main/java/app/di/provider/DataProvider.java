package app.di.provider;

/**
 * Every get() call returns a new EmptyMarker; nothing is cached here.
 */
public final class DataProvider implements w2.a.a {

  @Override
  public Object get() {
    return new EmptyMarker();
  }

  public static final class InstanceHolder {

    public static final DataProvider INSTANCE = new DataProvider();

  }
}
