/*
 * A javax.inject Provider that builds a new ErrorMessageResolver on every get(), pulling the
 * Context and TextBookProvider from their own providers at that moment rather than at
 * construction.
 */
package app.network.errors;

import android.content.Context;

import app.session2.TextBookProvider;

import javax.inject.Provider;

public final class ContextAndStatsProviderFactory implements Provider<ErrorMessageResolver> {
    public final Provider<Context> contextProvider;
    public final Provider<TextBookProvider> statsProvider;

    public ContextAndStatsProviderFactory(Provider<Context> contextProvider, Provider<TextBookProvider> statsProvider) {
        this.contextProvider = contextProvider;
        this.statsProvider = statsProvider;
    }

    @Override
    public ErrorMessageResolver get() {
        // Nothing is cached, so each call may see different provider results.
        Context context = contextProvider.get();
        TextBookProvider stats = statsProvider.get();
        return new ErrorMessageResolver(context, stats);
    }
}
