/*
 * Provider that returns a new AppRestarter on every get(), with one shared provider instance kept
 * in InstanceHolder.
 */
package app.lesson.modal;

import javax.inject.Provider;

public final class AppRestarterProvider implements Provider {

    @Override
    public Object get() {
        return new AppRestarter();
    }

    public static final class InstanceHolder {
        /**
         * Created lazily when InstanceHolder is first used.
         */
        public static final AppRestarterProvider INSTANCE = new AppRestarterProvider();
    }
}
