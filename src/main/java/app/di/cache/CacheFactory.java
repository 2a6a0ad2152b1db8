/*
 * Builds an OnboardingRepository from remote config, a preference repository, a Gson instance and
 * an Android Context, each taken from its own provider.
 */
package app.di.cache;

import android.content.Context;

import com.google.gson.Gson;

import app.delegates.list.PreferenceRepository;


import javax.inject.Provider;

public final class CacheFactory
      implements Provider {


   public final Provider<com.google.firebase.remoteconfig.FirebaseRemoteConfig> remoteConfig;
   public final Provider<PreferenceRepository> propertiesRepository;
   public final Provider<Gson> gson;
   public final Provider<Context> context;

   public CacheFactory(Provider<com.google.firebase.remoteconfig.FirebaseRemoteConfig> remoteConfig,
         Provider<PreferenceRepository> propertiesRepository,
         Provider<Gson> gson,
         Provider<Context> context) {

      this.remoteConfig = remoteConfig;
      this.propertiesRepository = propertiesRepository;
      this.gson = gson;
      this.context = context;
   }

   @Override
   public Object get() {
      // Each call asks all four providers afresh and returns a new repository; the arguments go in
      // the order the constructor declares them.
      return new OnboardingRepository(remoteConfig.get(), propertiesRepository.get(), gson.get(), context.get());
   }
}
