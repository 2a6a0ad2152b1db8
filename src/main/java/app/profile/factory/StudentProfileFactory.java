/*
 * Returns a new DefaultMelbeVoAdapter from each get() call, and the nested Holder keeps one shared
 * factory instance.
 */
package app.profile.factory;

public final class StudentProfileFactory implements javax.inject.Provider {

    // Holds the shared factory instance.
    public static final class Holder {
        public static final StudentProfileFactory instance = new StudentProfileFactory();
    }

    @Override
    public Object get() {
        return new DefaultMelbeVoAdapter();
    }

}
