package app.finals.grades;

public final class MarksModelFactory implements w2.a.a {

    // Holds the shared factory instance.
    public static final class Holder {
        public final static MarksModelFactory instance = new MarksModelFactory();
    }

    @Override
    public Object get() {
        // Each call returns a new builder rather than a cached one.
        return new GradeSystemBuilder();
    }
}
