package melbevo.presenter;

import api.client.SchoolApi;

public final class MarksPresenterFactory implements w2.a.a {

    public final w2.a.a<SchoolApi> provider;

    /**
     * The provider is stored rather than resolved here, so the API is only fetched when get runs.
     */
    public MarksPresenterFactory(w2.a.a<SchoolApi> provider) {
        this.provider = provider;
    }

    @Override
    public Object get() {
        // A new presenter is built on every call, each with whatever the provider returns at that
        // moment.
        return new MelbeVoPresenter2(provider.get());
    }
}
