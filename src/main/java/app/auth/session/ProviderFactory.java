package app.auth.session;

import javax.inject.Provider;

/**
 * Factory whose get returns a new ForceLogout each call.
 */
public final class ProviderFactory implements Provider {

  @Override
  public Object get() {
    return new ForceLogout();
  }

  /** Holds the shared instance of this factory. */
  public static final class InstanceHolder {

    public static final ProviderFactory INSTANCE = new ProviderFactory();
  }
}
