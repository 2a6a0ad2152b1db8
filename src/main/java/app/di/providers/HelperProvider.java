package app.di.providers;

/**
 * Each get call hands out a new DialogState, so no state carries between callers.
 */
public final class HelperProvider implements w2.a.a {

    public static final class SingletonHolder {
        public static final HelperProvider INSTANCE = new HelperProvider();
    }

    @Override
    public Object get() {
        return new DialogState();
    }
}
