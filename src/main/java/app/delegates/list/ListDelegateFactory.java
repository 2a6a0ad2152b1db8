/*
 * Builds a new PreferenceRepository on each get() from a list of PreferenceWriter and one
 * PreferenceReader. The writer list has the type that DelegatesFactory produces, and when wired
 * that way it holds the PreferenceStore, Firebase and no-op writers in that order.
 */
package app.delegates.list;

import java.util.List;

import app.prefs.read.PreferenceReader;
import app.prefs.write.PreferenceWriter;

import javax.inject.Provider;

public final class ListDelegateFactory implements Provider<PreferenceRepository> {
  public final Provider<List<PreferenceWriter>> writersProvider;

  public final Provider<PreferenceReader> readerProvider;

  public ListDelegateFactory(
      Provider<List<PreferenceWriter>> writersProvider,
      Provider<PreferenceReader> readerProvider) {
    this.writersProvider = writersProvider;
    this.readerProvider = readerProvider;
  }

  @Override
  public PreferenceRepository get() {
    return new PreferenceRepository(writersProvider.get(), readerProvider.get());
  }
}
