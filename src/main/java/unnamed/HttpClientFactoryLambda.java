package unnamed;

import java.util.Objects;

import app.ui.util.ServerConfig;
import app.ui.util.SessionProvider;
import app.di.modules.NetworkModule;

/**
 * Koin-style definitions that build Retrofit instances, each over its own named HTTP client.
 */
public final class HttpClientFactoryLambda extends v0.v.c.k implements v0.v.b.p {
    public static final HttpClientFactoryLambda EPOS_CLIENT_FACTORY = new HttpClientFactoryLambda(0);
    public static final HttpClientFactoryLambda LIBRARY_CLIENT_FACTORY = new HttpClientFactoryLambda(1);
    // Selects which client definition this instance builds.
    public final int $arity$;

    public HttpClientFactoryLambda(int id) {
        super(2);
        this.$arity$ = id;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        b3.b.c.o.a scope = (b3.b.c.o.a) obj;
        b3.b.c.l.a parameters = (b3.b.c.l.a) obj2;
        switch (this.$arity$) {
            case 0:
                v0.v.c.i.e(scope, "$receiver");
                v0.v.c.i.e(parameters, "it");
                // The EPOS client uses a fixed base URL.
                return NetworkModule.createRetrofit((z2.e0) scope.a(v0.v.c.a0.a(z2.e0.class), new b3.b.c.m.b("epos_http_client"), null), "https://school-portal.example");
            case 1:
                v0.v.c.i.e(scope, "$receiver");
                v0.v.c.i.e(parameters, "it");
                z2.a0.a urlBuilder = new z2.a0.a();
                // This only asserts that a session provider is registered; its value is not used.
                Objects.requireNonNull((SessionProvider) scope.a(v0.v.c.a0.a(SessionProvider.class), null, null));
                ServerConfig serverConfig = ServerConfig.INSTANCE;
                // The library client takes its scheme, host and optional port from the server
                // config at build time. A null port leaves the scheme's default in place.
                v0.m ejdSchemeAndHost = ServerConfig.config.getEjdSchemeAndHost();
                String scheme = (String) ejdSchemeAndHost.h;
                String host = (String) ejdSchemeAndHost.i_3;
                Integer port = (Integer) ejdSchemeAndHost.j;
                urlBuilder.j(scheme);
                urlBuilder.f(host);
                if (port != null) {
                    port.intValue();
                    urlBuilder.i(port);
                }
                String baseUrl = urlBuilder.c().l;
                v0.v.c.i.f("library_http_client", "name");
                return NetworkModule.createRetrofit((z2.e0) scope.a(v0.v.c.a0.a(z2.e0.class), new b3.b.c.m.b("library_http_client"), null), baseUrl);
            default:
                throw null;
        }
    }
}
