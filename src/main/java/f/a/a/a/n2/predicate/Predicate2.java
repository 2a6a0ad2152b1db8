package f.a.a.a.n2.predicate;

/**
 * Predicate on a value.
 */
public interface Predicate2<T> {

    /**
     * Returns true when the value is accepted.
     */
    boolean test(T t);

}
