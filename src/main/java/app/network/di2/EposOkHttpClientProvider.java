/*
 * Assembles an OkHttpClient that chains the injected AuthCookieInterceptor, a LoggingInterceptor
 * and Stetho, with fixed timeouts. Each get() call builds a new client and asks the providers for
 * their objects again.
 */
package app.network.di2;

import javax.inject.Provider;

import android.content.Context;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.stand.network.AuthCookieInterceptor;
import app.stand.network.LoggingInterceptor;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class EposOkHttpClientProvider implements Provider {
    public final ConverterUtils module;
    public final Provider<Context> contextProvider;
    public final Provider<AuthCookieInterceptor> espoInterceptorProvider;

    public EposOkHttpClientProvider(ConverterUtils module, Provider<Context> contextProvider, Provider<AuthCookieInterceptor> espoInterceptorProvider) {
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
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addNetworkInterceptor(new StethoInterceptor());
        // OkHttp runs application interceptors in the order they are added, so
        // AuthCookieInterceptor handles each request before LoggingInterceptor does. Stetho is a
        // network interceptor, so it runs after both of them, closest to the wire.
        builder.addInterceptor(espoInterceptor);
        builder.addInterceptor(new LoggingInterceptor(null));
        // Connecting may take up to 30 seconds. The read and write limits below are in minutes: 1
        // minute per read and 10 minutes per write.
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        TimeUnit timeUnit = TimeUnit.MINUTES;
        builder.readTimeout(1L, timeUnit);
        builder.writeTimeout(10L, timeUnit);
        return builder.build();
    }
}
