/*
 * Supplies OkHttpWebSocketFactory objects, with each get creating a new one from no arguments.
 * create returns a single factory that the nested holder class initializes lazily on first access.
 */
package ru.talrilix.school.library.api2.jabber;

import javax.inject.Provider;

public final class OkHttpWebSocketFactory_Factory implements Provider {
  @Override
  public OkHttpWebSocketFactory get() {
    return newInstance();
  }

  public static OkHttpWebSocketFactory_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpWebSocketFactory newInstance() {
    return new OkHttpWebSocketFactory();
  }

  public static final class InstanceHolder {
    private static final OkHttpWebSocketFactory_Factory INSTANCE = new OkHttpWebSocketFactory_Factory();

    private InstanceHolder() {}
  }
}
