/*
 * Wraps the Context from the injected provider in a new ContextHolder on each get() call; the
 * Context is fetched per call, not when the factory is constructed.
 */
package app.factory.context;

import javax.inject.Provider;

import android.content.Context;

public final class ContextFactory
        implements Provider {
    
    public final Provider<Context> contextProvider;
    
    public ContextFactory(
            final Provider<Context> contextProvider
    ) {
        this.contextProvider = contextProvider;
    }
    
    @Override
    public Object get() {
        final var context = contextProvider.get();
        return new ContextHolder(context);
    }
}
