/*
 * Koin definition bodies that build Retrofit instances, one per shared static instance.
 * EPOS_CLIENT_FACTORY pairs the OkHttpClient named epos_http_client with a fixed base URL.
 * LIBRARY_CLIENT_FACTORY pairs the client named library_http_client with a URL built from the
 * current server environment. Each call resolves its client from the Koin scope it is given, so
 * those named clients must be defined in that container.
 */
package unnamed;

import java.util.Objects;

import app.ui.util.ServerConfig;
import app.ui.util.SessionProvider;
import app.di.modules.NetworkModuleKt;

public final class HttpClientFactoryLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    /**
     * Instances hold only mode, so one shared object per client is enough.
     */
    public static final HttpClientFactoryLambda EPOS_CLIENT_FACTORY = new HttpClientFactoryLambda(0);
    public static final HttpClientFactoryLambda LIBRARY_CLIENT_FACTORY = new HttpClientFactoryLambda(1);
    // Selects which client definition this instance builds.
    public final int mode;

    public HttpClientFactoryLambda(int mode) {
        super(2);
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object scopeArg, Object parametersArg) {
        org.koin.core.scope.Scope scope = (org.koin.core.scope.Scope) scopeArg;
        org.koin.core.parameter.DefinitionParameters parameters = (org.koin.core.parameter.DefinitionParameters) parametersArg;
        switch (this.mode) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "$receiver");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parameters, "it");
                // The client is looked up by its named qualifier, and Koin's get fails before
                // Retrofit is built if no matching definition exists.
                return NetworkModuleKt.createRetrofit((okhttp3.OkHttpClient) scope.get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(okhttp3.OkHttpClient.class), org.koin.core.qualifier.QualifierKt.named("epos_http_client"), null), "https://school-portal.example");
            case 1:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "$receiver");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parameters, "it");
                okhttp3.HttpUrl.Builder urlBuilder = new okhttp3.HttpUrl.Builder();
                // The session provider is resolved from the scope, so this definition fails when
                // it is not registered.
                Objects.requireNonNull((SessionProvider) scope.get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(SessionProvider.class), null, null));
                ServerConfig serverConfig = ServerConfig.INSTANCE;
                // The environment supplies the scheme, the host and an optional port as a Triple.
                kotlin.Triple ejdSchemeAndHost = ServerConfig.environment.getEjdSchemeAndHost();
                String scheme = (String) ejdSchemeAndHost.getFirst();
                String host = (String) ejdSchemeAndHost.getSecond();
                Integer port = (Integer) ejdSchemeAndHost.getThird();
                // OkHttp's scheme accepts only http or https, and build throws if the scheme or
                // host was never set.
                urlBuilder.scheme(scheme);
                urlBuilder.host(host);
                // A null port keeps the scheme's default. A port such as 8443 is written after the
                // host.
                if (port != null) {
                    port.intValue();
                    urlBuilder.port(port);
                }
                // A URL built with no path ends in a root slash, which Retrofit requires of a base
                // URL.
                String baseUrl = urlBuilder.build().toString();
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull("library_http_client", "name");
                return NetworkModuleKt.createRetrofit((okhttp3.OkHttpClient) scope.get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(okhttp3.OkHttpClient.class), org.koin.core.qualifier.QualifierKt.named("library_http_client"), null), baseUrl);
            default:
                // Any other mode throws NullPointerException.
                throw null;
        }
    }
}
