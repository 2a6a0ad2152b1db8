/*
 * Creates a new FirebaseAnalyticsSink on each get() call and hands it the Context that the
 * injected provider returns at that time.
 */
package app.analytics.firebase;

import android.content.Context;

import javax.inject.Provider;

public final class FirebaseDelegateFactory implements Provider<FirebaseAnalyticsSink> {
  public final Provider<Context> contextProvider;

  public FirebaseDelegateFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FirebaseAnalyticsSink get() {
    return new FirebaseAnalyticsSink(contextProvider.get());
  }
}
