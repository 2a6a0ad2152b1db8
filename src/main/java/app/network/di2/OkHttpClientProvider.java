/*
 * Builds the main OkHttpClient. It chains the injected AuthRefreshInterceptor,
 * UdaclHeaderInterceptor, EndpointInterceptor and AidCookieInterceptor with a LoggingInterceptor,
 * adds Stetho as a network interceptor and sets fixed timeouts. Each get() call queries every
 * provider once and returns a newly built client.
 */
package app.network.di2;

import javax.inject.Provider;

import android.content.Context;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.auth.di.UdaclHeaderInterceptor;
import app.stand.network.AidCookieInterceptor;
import app.stand.network.AuthRefreshInterceptor;
import app.stand.network.EndpointInterceptor;
import app.stand.network.LoggingInterceptor;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class OkHttpClientProvider implements Provider {
    public final ConverterUtils module;
    public final Provider<Context> contextProvider;
    public final Provider<EndpointInterceptor> hostSelectionInterceptorProvider;
    public final Provider<AuthRefreshInterceptor> refreshSessionInterceptorProvider;
    public final Provider<AidCookieInterceptor> headerInterceptorProvider;
    public final Provider<UdaclHeaderInterceptor> baseHeaderInterceptorProvider;

    public OkHttpClientProvider(ConverterUtils module, Provider<Context> contextProvider, Provider<EndpointInterceptor> hostSelectionInterceptorProvider, Provider<AuthRefreshInterceptor> refreshSessionInterceptorProvider, Provider<AidCookieInterceptor> headerInterceptorProvider, Provider<UdaclHeaderInterceptor> baseHeaderInterceptorProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.hostSelectionInterceptorProvider = hostSelectionInterceptorProvider;
        this.refreshSessionInterceptorProvider = refreshSessionInterceptorProvider;
        this.headerInterceptorProvider = headerInterceptorProvider;
        this.baseHeaderInterceptorProvider = baseHeaderInterceptorProvider;
    }

    @Override
    public Object get() {
        Context context = this.contextProvider.get();
        EndpointInterceptor hostSelectionInterceptor = this.hostSelectionInterceptorProvider.get();
        AuthRefreshInterceptor refreshSessionInterceptor = this.refreshSessionInterceptorProvider.get();
        AidCookieInterceptor headerInterceptor = this.headerInterceptorProvider.get();
        UdaclHeaderInterceptor baseHeaderInterceptor = this.baseHeaderInterceptorProvider.get();
        File file = new File(context.getCacheDir(), "cache_file");
        // The disk cache is built but never set on the client.
        new Cache(file, 524288000L);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Requests pass through application interceptors in the order they are added, and
        // responses pass back in reverse. AuthRefreshInterceptor is therefore outermost: it sees
        // each response last, and any extra call it makes to proceed passes again through every
        // interceptor after it.
        builder.addInterceptor(refreshSessionInterceptor);
        builder.addInterceptor(baseHeaderInterceptor);
        // As a network interceptor, Stetho runs after all application interceptors wherever it is
        // added in this list. It sees the request with the transport headers OkHttp adds.
        builder.addNetworkInterceptor(new StethoInterceptor());
        builder.addInterceptor(hostSelectionInterceptor);
        // LoggingInterceptor sits after EndpointInterceptor and before AidCookieInterceptor. It
        // records requests as changed by the three interceptors before it, but not by
        // AidCookieInterceptor.
        builder.addInterceptor(new LoggingInterceptor(null));
        builder.addInterceptor(headerInterceptor);
        // Connect attempts are limited to 30 seconds. The read and write limits below use minutes:
        // 1 minute per read and 10 minutes per write.
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        TimeUnit timeUnit = TimeUnit.MINUTES;
        builder.readTimeout(1L, timeUnit);
        builder.writeTimeout(10L, timeUnit);
        return builder.build();
    }
}
