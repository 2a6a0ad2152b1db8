package app.loader.factory;

import app.session2.TextBookProvider;

public final class LoaderFactory implements w2.a.a {

    public final w2.a.a<TextBookProvider> sessionProvider;

    public LoaderFactory(w2.a.a<TextBookProvider> arg2) {
        super();
        this.sessionProvider = arg2;
    }

    @Override
    public Object get() {
        return new ProfileSync(sessionProvider.get());
    }
}
