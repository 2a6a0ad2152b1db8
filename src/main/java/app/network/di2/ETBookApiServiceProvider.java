/*
 * Turns the injected Retrofit instance into a SchoolApi client.
 */
package app.network.di2;

import javax.inject.Provider;

import retrofit2.Retrofit;

import api.client.SchoolApi;

public final class ETBookApiServiceProvider implements Provider {
    public final ConverterUtils module;
    public final Provider<Retrofit> retrofitProvider;

    public ETBookApiServiceProvider(ConverterUtils module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public Object get() {
        Retrofit retrofit = this.retrofitProvider.get();
        // Retrofit.create returns a proxy whose methods run HTTP calls against this Retrofit's
        // base URL and converters. It throws if SchoolApi is not an interface.
        return retrofit.create(SchoolApi.class);
    }
}
