/*
 * Builds a Retrofit instance for the URL from getStand().getEposBaseUrl(), starting from the
 * injected Retrofit.Builder.
 */
package app.network.di2;

import javax.inject.Provider;

import retrofit2.Retrofit;

import app.stand.StandUrlProvider;

public final class EposRetrofitProvider implements Provider {
    public final ResponseConverterFactory module;
    public final Provider<Retrofit.Builder> builderProvider;
    public final Provider<StandUrlProvider> standStorageProvider;

    public EposRetrofitProvider(ResponseConverterFactory module, Provider<Retrofit.Builder> builderProvider, Provider<StandUrlProvider> standStorageProvider) {
        this.module = module;
        this.builderProvider = builderProvider;
        this.standStorageProvider = standStorageProvider;
    }

    @Override
    public Object get() {
        Retrofit.Builder builder = this.builderProvider.get();
        StandUrlProvider standStorage = this.standStorageProvider.get();
        // Unlike the EJD variant, the URL is used as given with no slash added, so any path it has
        // must already end in '/' or baseUrl throws. A null result from getStand() throws
        // NullPointerException.
        builder.baseUrl(standStorage.getStand().getEposBaseUrl());
        Retrofit retrofit = builder.build();
        return retrofit;
    }
}
