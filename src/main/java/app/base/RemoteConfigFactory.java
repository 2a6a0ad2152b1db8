/*
 * Hands out FirebaseRemoteConfig.getInstance(), the instance for the default Firebase app, so
 * every get() returns that same object instead of building one.
 */
package app.base;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import javax.inject.Provider;

public final class RemoteConfigFactory implements Provider<FirebaseRemoteConfig> {
  public final BaseMarker module;

  public RemoteConfigFactory(BaseMarker module) {
    this.module = module;
  }

  @Override
  public FirebaseRemoteConfig get() {
    return FirebaseRemoteConfig.getInstance();
  }
}
