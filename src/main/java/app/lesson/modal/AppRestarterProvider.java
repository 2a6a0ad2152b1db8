package app.lesson.modal;

public final class AppRestarterProvider implements w2.a.a {

    @Override
    public Object get() {
        // Each call returns a new instance.
        return new AppRestarter();
    }

    public static final class InstanceHolder {
        public static final AppRestarterProvider INSTANCE = new AppRestarterProvider();
    }
}
