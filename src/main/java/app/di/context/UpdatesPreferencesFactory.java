package app.di.context;

import android.content.Context;

import javax.inject.Provider;

/**
 * Each get() returns a new UpdatesPreferences built from the provided context.
 */
public final class UpdatesPreferencesFactory implements Provider {
   public final Provider<Context> delegate;

   public UpdatesPreferencesFactory(Provider<Context> context) {
      delegate = context;
   }

   @Override
   public Object get() {
      return new UpdatesPreferences(delegate.get());
   }
}
