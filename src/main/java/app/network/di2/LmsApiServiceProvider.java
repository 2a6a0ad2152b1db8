package app.network.di2;

import c3.y;

import api.client.LessonApi;

/**
 * Provider that builds the LessonApi service from the injected client; module is stored but never
 * read in get.
 */
public final class LmsApiServiceProvider implements w2.a.a {
    public final ConverterUtils module;
    public final w2.a.a<y> retrofitProvider;

    public LmsApiServiceProvider(ConverterUtils module, w2.a.a<y> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public Object get() {
        y retrofit = this.retrofitProvider.get();
        return retrofit.b(LessonApi.class);
    }
}
