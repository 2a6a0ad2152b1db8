/*
 * Supplies a new GradeSystemBuilder on every get() call, while the nested Holder keeps one shared
 * factory instance.
 */
package app.finals.grades;

import javax.inject.Provider;

public final class MarksModelFactory implements Provider {

    // Holds the shared factory instance.
    public static final class Holder {
        public final static MarksModelFactory instance = new MarksModelFactory();
    }

    @Override
    public Object get() {
        return new GradeSystemBuilder();
    }
}
