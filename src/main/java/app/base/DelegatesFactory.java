/*
 * Gathers three preference writers (a PreferenceStore, a FirebaseAnalyticsSink and a
 * NoOpAnalytics) into one list, fetching each from its own provider on every get() call.
 */
package app.base;

import java.util.List;

import app.analytics.firebase.FirebaseAnalyticsSink;
import app.analytics.noop.NoOpAnalytics;
import app.delegates.prefs.PreferenceStore;
import app.prefs.write.PreferenceWriter;

import javax.inject.Provider;

import kotlin.collections.CollectionsKt;

public final class DelegatesFactory implements Provider<List<PreferenceWriter>> {
  public final BaseMarker module;

  public final Provider<PreferenceStore> sharedPrefsProvider;

  public final Provider<FirebaseAnalyticsSink> firebaseProvider;

  public final Provider<NoOpAnalytics> crashlyticsProvider;

  public DelegatesFactory(
      BaseMarker module,
      Provider<PreferenceStore> sharedPrefsProvider,
      Provider<FirebaseAnalyticsSink> firebaseProvider,
      Provider<NoOpAnalytics> crashlyticsProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.firebaseProvider = firebaseProvider;
    this.crashlyticsProvider = crashlyticsProvider;
  }

  @Override
  public List<PreferenceWriter> get() {
    // The array order fixes the list order, with the PreferenceStore first, then the Firebase
    // sink, then the no-op sink; Kotlin's listOf wraps the array as a List.
    return CollectionsKt.listOf(new PreferenceWriter[]{sharedPrefsProvider.get(), firebaseProvider.get(), crashlyticsProvider.get()});
  }
}
