/*
 * Creates a new ConductionDialogAction on each get(); the nested InstanceHolder keeps one shared
 * instance of this stateless factory.
 */
package app.di.singleton;

import javax.inject.Provider;

public final class ConductionDialogActionProvider implements Provider {

  @Override
  public Object get() {
    return new ConductionDialogAction();
  }

  public static final class InstanceHolder {

    public static final ConductionDialogActionProvider INSTANCE = new ConductionDialogActionProvider();

  }
}
