/*
 * Produces a new MediaPlayerController from the Context that contextProvider supplies on every
 * get() call; nothing is cached between calls.
 */
package app.storage.di;

import javax.inject.Provider;

import android.content.Context;

public final class CacheFactory implements Provider {
    public final Provider<Context> contextProvider;

    public CacheFactory(final Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
  public Object get() {
        return new MediaPlayerController(contextProvider.get());
    }
}
