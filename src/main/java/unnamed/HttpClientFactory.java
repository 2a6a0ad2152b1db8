/*
 * Koin definition lambdas that build an OkHttpClient from a DI scope. The two shared instances
 * differ only by mode, and both install a NoRetryAuthenticator. WITH_TIMEOUTS (mode 0) sets
 * connect, read and write timeouts and adds a RequestInterceptor, then a Chucker interceptor.
 * WITH_LOGGING (mode 1) keeps OkHttp's default timeouts and adds Chucker, then the
 * HttpLoggingInterceptor taken from the scope.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import app.auth2.NoRetryAuthenticator;
import app.auth2.RequestInterceptor;
import app.di.modules.NetworkModuleKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import org.koin.android.ext.koin.ModuleExtKt;
import org.koin.core.scope.Scope;

import com.chuckerteam.chucker.api.ChuckerInterceptor;

/**
 * {@link OkHttpClient} builders
 */
public final class HttpClientFactory extends Lambda implements Function2 {
    /**
     * These instances hold no client themselves; each invoke call builds and returns a new one.
     */
    public static final HttpClientFactory WITH_TIMEOUTS = new HttpClientFactory(0);
    public static final HttpClientFactory WITH_LOGGING = new HttpClientFactory(1);
    public final int mode;

    public HttpClientFactory(int mode) {
        super(2);
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object receiver, Object it) {
        int idx = this.mode;
        switch (idx) {
            default:
                throw null;

            case 1: {
                Scope scope = (Scope) receiver;
                OkHttpClient.Builder builder = new OkHttpClient.Builder();

                NoRetryAuthenticator authenticator = new NoRetryAuthenticator();
                builder.authenticator(authenticator);

                // Application interceptors run in the order they are added, so Chucker handles
                // each request before the logging interceptor does.
                builder.addInterceptor(new ChuckerInterceptor(ModuleExtKt.androidContext(scope)));

                // interceptor provided by the DI container
                builder.addInterceptor((Interceptor) scope.get(Reflection.getOrCreateKotlinClass(okhttp3.logging.HttpLoggingInterceptor.class), null, null));

                return builder.build();
            }

            case 0: {
                Scope scope = (Scope) receiver;
                Context context = ModuleExtKt.androidContext(scope);
                okhttp3.logging.HttpLoggingInterceptor injectedInterceptor = (okhttp3.logging.HttpLoggingInterceptor) scope.get(Reflection.getOrCreateKotlinClass(okhttp3.logging.HttpLoggingInterceptor.class), null, null);
                OkHttpClient.Builder builder = new OkHttpClient.Builder();

                NoRetryAuthenticator authenticator = new NoRetryAuthenticator();
                builder.authenticator(authenticator);

                // 30 second timeouts
                TimeUnit unit = TimeUnit.SECONDS;
                builder.connectTimeout(30L, unit);
                builder.readTimeout(30L, unit);
                builder.writeTimeout(30L, unit);

                // Added first, RequestInterceptor passes each request on to Chucker, so Chucker
                // records the request as RequestInterceptor hands it over.
                builder.addInterceptor(new RequestInterceptor());
                builder.addInterceptor(new ChuckerInterceptor(context));

                return builder.build();
            }
        }
    }
}
