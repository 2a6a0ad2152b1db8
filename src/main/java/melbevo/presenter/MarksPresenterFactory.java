/*
 * Creates a new MelbeVoPresenter2 on each get() call and passes it the SchoolApi taken from the
 * injected provider at that moment.
 */
package melbevo.presenter;

import javax.inject.Provider;

import api.client.SchoolApi;

public final class MarksPresenterFactory implements Provider {

    public final Provider<SchoolApi> schoolApiProvider;

    public MarksPresenterFactory(Provider<SchoolApi> schoolApiProvider) {
        this.schoolApiProvider = schoolApiProvider;
    }

    @Override
    public Object get() {
        return new MelbeVoPresenter2(schoolApiProvider.get());
    }
}
