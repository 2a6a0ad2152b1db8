/*
 * Passes the OkHttpWebSocketFactory obtained from the injected provider straight through on each
 * get call, so whether callers share one factory depends entirely on that provider.
 */
package app.lesson.di;

import ru.talrilix.school.library.api2.jabber.OkHttpWebSocketFactory;
import javax.inject.Provider;

public final class WebSocketFactoryProvider implements Provider {
    public final UserSessionHolder userSessionHolder;
    public final Provider<OkHttpWebSocketFactory> provider;


    public WebSocketFactoryProvider(UserSessionHolder userSessionHolder, Provider<OkHttpWebSocketFactory> provider) {
        this.userSessionHolder = userSessionHolder;
        this.provider = provider;
    }

    @Override
    public Object get() {
        OkHttpWebSocketFactory impl = provider.get();
        return impl;
    }
}
