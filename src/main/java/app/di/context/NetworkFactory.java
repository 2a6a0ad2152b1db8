/*
 * Creates a new FontPreferences on every get call, handing it the Context the stored provider
 * returns at that moment.
 */
package app.di.context;

import android.content.Context;

import javax.inject.Provider;

public final class NetworkFactory implements Provider {
   public final Provider<Context> contextProvider;

   public NetworkFactory(Provider<Context> context) {
      contextProvider = context;
   }

   @Override
   public Object get() {
      return new FontPreferences(contextProvider.get());
   }
}
