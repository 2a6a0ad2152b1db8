package app.network.di2;

import android.content.Context;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.stand.network.AuthCookieInterceptor;
import app.stand.network.LoggingInterceptor;
import z2.e0;

/**
 * Client for the Epos services: only Stetho, the auth cookie interceptor and logging, with the
 * same timeouts as the main client.
 */
public final class EposOkHttpClientProvider implements w2.a.a {
    public final ConverterUtils module;
    public final w2.a.a<Context> contextProvider;
    public final w2.a.a<AuthCookieInterceptor> espoInterceptorProvider;

    public EposOkHttpClientProvider(ConverterUtils module, w2.a.a<Context> contextProvider, w2.a.a<AuthCookieInterceptor> espoInterceptorProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.espoInterceptorProvider = espoInterceptorProvider;
    }

    @Override
    public Object get() {
        Context context = this.contextProvider.get();
        AuthCookieInterceptor espoInterceptor = this.espoInterceptorProvider.get();
        // The cache location is computed but not used.
        new File(context.getCacheDir(), "cache_file_epos");
        e0.a builder = new e0.a();
        builder.b(new StethoInterceptor());
        // The cookie interceptor is added before logging, so logged requests already carry the
        // cookie.
        builder.a(espoInterceptor);
        builder.a(new LoggingInterceptor(null));
        // Timeouts stay equal to the main client's: 30 seconds, then one minute and ten minutes.
        builder.c(30L, TimeUnit.SECONDS);
        TimeUnit timeUnit = TimeUnit.MINUTES;
        builder.d(1L, timeUnit);
        builder.e(10L, timeUnit);
        return new e0(builder);
    }
}
