package app.network.di2;

import android.content.Context;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.auth.di.UdaclHeaderInterceptor;
import app.stand.network.AidCookieInterceptor;
import app.stand.network.AuthRefreshInterceptor;
import app.stand.network.EndpointInterceptor;
import app.stand.network.LoggingInterceptor;
import z2.e0;

public final class OkHttpClientProvider implements w2.a.a {
    public final ConverterUtils module;
    public final w2.a.a<Context> contextProvider;
    public final w2.a.a<EndpointInterceptor> hostSelectionInterceptorProvider;
    public final w2.a.a<AuthRefreshInterceptor> refreshSessionInterceptorProvider;
    public final w2.a.a<AidCookieInterceptor> headerInterceptorProvider;
    public final w2.a.a<UdaclHeaderInterceptor> baseHeaderInterceptorProvider;

    public OkHttpClientProvider(ConverterUtils module, w2.a.a<Context> contextProvider, w2.a.a<EndpointInterceptor> hostSelectionInterceptorProvider, w2.a.a<AuthRefreshInterceptor> refreshSessionInterceptorProvider, w2.a.a<AidCookieInterceptor> headerInterceptorProvider, w2.a.a<UdaclHeaderInterceptor> baseHeaderInterceptorProvider) {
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
        // Every call creates a fresh client; each provider is resolved once per get, so scoping is
        // left to the caller.
        File file = new File(context.getCacheDir(), "cache_file");
        z2.r0.k.b fileSystem = z2.r0.k.b.a_4;
        // The disk cache is built but never set on the client.
        new z2.r0.e.e(fileSystem, file, 201105, 2, 524288000, z2.r0.f.d.a_4);
        // Interceptors run in the order added, so session refresh sees the request before the
        // header, endpoint, logging and cookie interceptors do.
        e0.a builder = new e0.a();
        builder.a(refreshSessionInterceptor);
        builder.a(baseHeaderInterceptor);
        // Stetho goes through b rather than a, keeping it apart from the application interceptor
        // chain.
        builder.b(new StethoInterceptor());
        builder.a(hostSelectionInterceptor);
        // Logging sits after endpoint selection, so logged requests show the chosen host.
        builder.a(new LoggingInterceptor(null));
        builder.a(headerInterceptor);
        // Timeouts: 30 seconds for c, one minute for d and ten minutes for e; long-running calls
        // depend on the ten-minute limit.
        builder.c(30L, TimeUnit.SECONDS);
        TimeUnit timeUnit = TimeUnit.MINUTES;
        builder.d(1L, timeUnit);
        builder.e(10L, timeUnit);
        return new e0(builder);
    }
}
