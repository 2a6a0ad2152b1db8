/*
 * Creates a new RandomPreferences on every get call, handing it the Context the stored provider
 * returns at that moment.
 */
package app.di.context;

import android.content.Context;

import javax.inject.Provider;

public final class CacheContextFactory implements Provider {
   public final Provider<Context> contextProvider;

   public CacheContextFactory(Provider<Context> context) {
      contextProvider = context;
   }

   @Override
   public Object get() {
      return new RandomPreferences(contextProvider.get());
   }
}
