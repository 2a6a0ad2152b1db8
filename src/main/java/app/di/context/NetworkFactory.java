package app.di.context;

import android.content.Context;

import javax.inject.Provider;

/**
 * Each get() returns a new FontPreferences for the provided context.
 */
public final class NetworkFactory implements Provider {
   public final Provider<Context> delegate;

   public NetworkFactory(Provider<Context> context) {
      delegate = context;
   }

   @Override
   public Object get() {
      return new FontPreferences(delegate.get());
   }
}
