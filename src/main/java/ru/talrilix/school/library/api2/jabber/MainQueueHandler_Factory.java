/*
 * Supplies new MainQueueHandler objects, which take no dependencies. create always returns one
 * shared factory, built by class initialization the first time InstanceHolder is touched.
 */
package ru.talrilix.school.library.api2.jabber;

import javax.inject.Provider;

public final class MainQueueHandler_Factory implements Provider {
  @Override
  public MainQueueHandler get() {
    return newInstance();
  }

  public static MainQueueHandler_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MainQueueHandler newInstance() {
    return new MainQueueHandler();
  }

  public static final class InstanceHolder {
    private static final MainQueueHandler_Factory INSTANCE = new MainQueueHandler_Factory();

    private InstanceHolder() {}
  }
}
