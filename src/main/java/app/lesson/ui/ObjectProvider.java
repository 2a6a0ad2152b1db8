/*
 * Hands out a new NavigationMenuRelay on every get(); SingletonHolder keeps one shared provider
 * instance.
 */
package app.lesson.ui;

import javax.inject.Provider;

public final class ObjectProvider implements Provider {

  @Override
  public Object get() {
    return new NavigationMenuRelay();
  }

  public static final class SingletonHolder {
    public static final ObjectProvider instance = new ObjectProvider();
  }
}
