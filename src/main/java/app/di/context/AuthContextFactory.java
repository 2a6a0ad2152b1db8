package app.di.context;

import android.content.Context;

import javax.inject.Provider;

/**
 * Each get() returns a new AppPreferences for the provided context.
 */
public final class AuthContextFactory implements Provider {
   public final Provider<Context> delegate;

   public AuthContextFactory(Provider<Context> context) {
      delegate = context;
   }

   @Override
   public Object get() {
      return new AppPreferences(delegate.get());
   }
}
