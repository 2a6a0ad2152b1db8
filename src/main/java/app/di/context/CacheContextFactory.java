package app.di.context;

import android.content.Context;

import javax.inject.Provider;

/**
 * Each get() returns a new RandomPreferences for the provided context.
 */
public final class CacheContextFactory implements Provider {
   public final Provider<Context> delegate;

   public CacheContextFactory(Provider<Context> context) {
      delegate = context;
   }

   @Override
   public Object get() {
      return new RandomPreferences(delegate.get());
   }
}
