package app.cache.provider;

public final class SingletonProvider implements w2.a.a {

    public static final class Holder {
        public static final SingletonProvider INSTANCE = new SingletonProvider();
    }

    @Override
    public Object get() {
        return new ReportSender();
    }
}
