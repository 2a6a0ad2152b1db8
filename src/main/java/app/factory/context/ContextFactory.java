package app.factory.context;

import android.content.Context;

/**
 * Wraps whatever the context provider returns in a new ContextHolder on each get() call.
 */
public final class ContextFactory
        implements w2.a.a {
    
    public final w2.a.a<Context> contextProvider;
    
    public ContextFactory(
            final w2.a.a<Context> contextProvider
    ) {
        this.contextProvider = contextProvider;
    }
    
    @Override
    public Object get() {
        final var context = contextProvider.get();
        return new ContextHolder(context);
    }
}
