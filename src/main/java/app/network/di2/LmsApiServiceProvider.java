package app.network.di2;

import javax.inject.Provider;

import retrofit2.Retrofit;

import api.client.LessonApi;

/**
 * Provider that builds the LessonApi service from the injected client; module is stored but never
 * read in get.
 */
public final class LmsApiServiceProvider implements Provider {
    public final ConverterUtils module;
    public final Provider<Retrofit> retrofitProvider;

    public LmsApiServiceProvider(ConverterUtils module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public Object get() {
        Retrofit retrofit = this.retrofitProvider.get();
        return retrofit.create(LessonApi.class);
    }
}
