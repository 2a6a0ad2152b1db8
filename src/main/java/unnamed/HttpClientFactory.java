package unnamed;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import app.auth2.NoRetryAuthenticator;
import app.auth2.RequestInterceptor;
import app.di.modules.NetworkModule;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import org.koin.core.scope.Scope;

/**
 * {@link OkHttpClient} builders
 */
public final class HttpClientFactory extends Lambda implements Function2 {
    /**
     * Shared instances, one per builder variant.
     */
    public static final HttpClientFactory WITH_TIMEOUTS = new HttpClientFactory(0);
    public static final HttpClientFactory WITH_LOGGING = new HttpClientFactory(1);
    public final int $idx;

    public HttpClientFactory(int idx) {
        super(2);
        this.$idx = idx;
    }

    @Override
    public final Object invoke(Object receiver, Object it) {
        int idx = this.$idx;
        switch (idx) {
            default:
                throw null;

            // Variant with the DI-provided interceptor and no explicit timeouts.
            case 1: {
                Scope scope = (Scope) receiver;
                OkHttpClient.Builder builder = new OkHttpClient.Builder();

                NoRetryAuthenticator authenticator = new NoRetryAuthenticator();
                // Set on both variants so failed authentication is not retried.
                builder.g = authenticator;

                builder.a(new t2.d.a.a.a(v0.a.a.a.v0.m.n1.c.h(scope), null, null, null, null, 30));

                // interceptor provided by the DI container
                builder.a((Interceptor) scope.a(Reflection.getOrCreateKotlinClass(z2.s0.a.class), null, null));

                return new OkHttpClient(builder);
            }

            // Variant with 30 second timeouts and a request interceptor.
            case 0: {
                Scope scope = (Scope) receiver;
                Context context = v0.a.a.a.v0.m.n1.c.h(scope);
                // Resolved even though this variant does not add it to the builder.
                z2.s0.a injectedInterceptor = (z2.s0.a) scope.a(Reflection.getOrCreateKotlinClass(z2.s0.a.class), null, null);
                b3.b.c.k.a qualifier = NetworkModule.networkModule2;
                OkHttpClient.Builder builder = new OkHttpClient.Builder();

                NoRetryAuthenticator authenticator = new NoRetryAuthenticator();
                builder.g = authenticator;

                // 30 second timeouts
                TimeUnit unit = TimeUnit.SECONDS;
                builder.c(30L, unit);
                builder.d(30L, unit);
                builder.e(30L, unit);

                // Interceptors run in the order they are added.
                builder.a(new RequestInterceptor());
                builder.a(new t2.d.a.a.a(context, null, null, null, null, 30));

                return new OkHttpClient(builder);
            }
        }
    }
}
