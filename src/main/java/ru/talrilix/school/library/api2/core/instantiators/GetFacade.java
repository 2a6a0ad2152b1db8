/*
 * Creates one GetRequestsTestingSystem at construction and returns that same instance on every
 * testingSystem call.
 */
package ru.talrilix.school.library.api2.core.instantiators;

public class GetFacade {

    private final GetRequestsTestingSystem testingSystem;

    public GetFacade() {
        testingSystem = new GetRequestsTestingSystem();
    }

    public GetRequestsTestingSystem testingSystem() {
        return testingSystem;
    }
}
