/*
 * Builds a Retrofit instance whose base URL comes from getEjdUrl on the injected StandUrlProvider.
 * It starts from the injected Retrofit.Builder, so the client, call adapter and converters come
 * from that builder.
 */
package app.network.di2;

import javax.inject.Provider;

import retrofit2.Retrofit;

import app.stand.StandUrlProvider;

public final class DefaultRetrofitProvider implements Provider {
    public final ResponseConverterFactory module;
    public final Provider<Retrofit.Builder> builderProvider;
    public final Provider<StandUrlProvider> standStorageProvider;

    public DefaultRetrofitProvider(ResponseConverterFactory module, Provider<Retrofit.Builder> builderProvider, Provider<StandUrlProvider> standStorageProvider) {
        this.module = module;
        this.builderProvider = builderProvider;
        this.standStorageProvider = standStorageProvider;
    }

    @Override
    public Object get() {
        Retrofit.Builder builder = this.builderProvider.get();
        StandUrlProvider standStorage = this.standStorageProvider.get();
        // Retrofit rejects a base URL whose path does not end in '/', so a slash is always
        // appended. A value ending in /api becomes /api/, and a value that already ends in '/'
        // gets a second one.
        builder.baseUrl(standStorage.getEjdUrl() + "/");
        Retrofit retrofit = builder.build();
        return retrofit;
    }
}
