package app.storage.di;

import android.content.Context;

/**
 * Provider that builds a new MediaPlayerController from the context provider on every get() call.
 */
public final class CacheFactory implements w2.a.a {
    public final w2.a.a<Context> contextProvider;

    public CacheFactory(final w2.a.a<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
  public Object get() {
        return new MediaPlayerController(contextProvider.get());
    }
}
