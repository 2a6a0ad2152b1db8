package app.di.context;

import android.content.Context;

import javax.inject.Provider;

/**
 * Each get() returns a new UserPreferences for the provided context.
 */
public final class DatabaseFactory implements Provider {
   public final Provider<Context> delegate;

   public DatabaseFactory(Provider<Context> context) {
      delegate = context;
   }

   @Override
   public Object get() {
      return new UserPreferences(delegate.get());
   }
}
