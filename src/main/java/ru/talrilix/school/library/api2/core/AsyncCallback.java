/*
 * Receives either a result of type T on success or the Throwable of a failure.
 */
package ru.talrilix.school.library.api2.core;

public abstract interface AsyncCallback<T>
{
  public abstract void onFailure(Throwable throwable);
  
  public abstract void onSuccess(T result);
}
