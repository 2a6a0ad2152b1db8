/*
 * Turns the injected Retrofit instance into a ScheduleApi client.
 */
package app.network.di2;

import javax.inject.Provider;

import retrofit2.Retrofit;

import api.client.ScheduleApi;

public final class EposApiServiceProvider implements Provider {
    public final ConverterUtils module;
    public final Provider<Retrofit> retrofitProvider;

    public EposApiServiceProvider(ConverterUtils module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public Object get() {
        Retrofit retrofit = this.retrofitProvider.get();
        // create() returns a proxy that routes each ScheduleApi method through this Retrofit's
        // client, adapters and converters. It fails at once if ScheduleApi is not an interface.
        return retrofit.create(ScheduleApi.class);
    }
}
