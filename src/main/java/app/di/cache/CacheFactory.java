package app.di.cache;

import android.content.Context;

import com.google.gson.Gson;

import app.delegates.list.PreferenceRepository;


import javax.inject.Provider;

/**
 * Each get() builds a new OnboardingRepository from the four providers.
 */
public final class CacheFactory
      implements Provider {


   public final Provider<com.google.firebase.remoteconfig.FirebaseRemoteConfig> provider;
   public final Provider<PreferenceRepository> provider2;
   public final Provider<Gson> gson;
   public final Provider<Context> context;

   public CacheFactory(Provider<com.google.firebase.remoteconfig.FirebaseRemoteConfig> provider,
         Provider<PreferenceRepository> provider2,
         Provider<Gson> gson,
         Provider<Context> context) {

      this.provider = provider;
      this.provider2 = provider2;
      this.gson = gson;
      this.context = context;
   }

   @Override
   public Object get() {
      // Arguments are passed in the order declared by the constructor, so reordering the fields
      // has no effect on this call.
      return new OnboardingRepository(provider.get(), provider2.get(), gson.get(), context.get());
   }
}
