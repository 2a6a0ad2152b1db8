/*
 * Exposes process-wide GetFacade and PostFacade instances, created in the static initializer when
 * the class is first initialized, so every get or post call returns the same object.
 */
package ru.talrilix.school.library.api2.core.instantiators;

public class Http {

    private final static GetFacade getFacade;
    private final static PostFacade postFacade;

    static {
        getFacade = new GetFacade();
        postFacade = new PostFacade();
    }

    public static GetFacade get() {
        return getFacade;
    }

    public static PostFacade post() {
        return postFacade;
    }
}
