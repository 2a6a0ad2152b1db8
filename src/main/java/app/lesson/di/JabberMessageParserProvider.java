/*
 * Passes the JabberMessageParserImpl obtained from the injected provider straight through on each
 * get call, so whether callers share one parser depends entirely on that provider.
 */
package app.lesson.di;

import ru.talrilix.school.library.api2.jabber.JabberMessageParserImpl;
import javax.inject.Provider;

public final class JabberMessageParserProvider implements Provider {
    public final UserSessionHolder userSessionHolder;
    public final Provider<JabberMessageParserImpl> provider;

    public JabberMessageParserProvider(UserSessionHolder userSessionHolder, Provider<JabberMessageParserImpl> provider) {
        this.userSessionHolder = userSessionHolder;
        this.provider = provider;
    }

    @Override
    public Object get() {
        JabberMessageParserImpl impl = provider.get();
        return impl;
    }
}
