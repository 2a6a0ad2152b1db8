/*
 * Creates a new UpdatesPreferences on every get call, handing it the Context the stored provider
 * returns at that very moment.
 */
package app.di.context;

import android.content.Context;

import javax.inject.Provider;

public final class UpdatesPreferencesFactory implements Provider {
   public final Provider<Context> contextProvider;

   public UpdatesPreferencesFactory(Provider<Context> context) {
      contextProvider = context;
   }

   @Override
   public Object get() {
      return new UpdatesPreferences(contextProvider.get());
   }
}
