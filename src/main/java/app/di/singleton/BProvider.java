package app.di.singleton;

/**
 * Every get() call returns a new ConductionDialogAction; nothing is cached here.
 */
public final class BProvider implements w2.a.a {

  @Override
  public Object get() {
    return new ConductionDialogAction();
  }

  public static final class InstanceHolder {

    public static final BProvider INSTANCE = new BProvider();

  }
}
