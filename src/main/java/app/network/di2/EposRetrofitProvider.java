package app.network.di2;

import c3.y;

import app.stand.StandUrlProvider;

/**
 * Builds the Retrofit instance for Epos services from the shared builder and the current stand's
 * Epos base URL.
 */
public final class EposRetrofitProvider implements w2.a.a {
    public final ResponseConverterFactory module;
    public final w2.a.a<y.b> builderProvider;
    public final w2.a.a<StandUrlProvider> standStorageProvider;

    public EposRetrofitProvider(ResponseConverterFactory module, w2.a.a<y.b> builderProvider, w2.a.a<StandUrlProvider> standStorageProvider) {
        this.module = module;
        this.builderProvider = builderProvider;
        this.standStorageProvider = standStorageProvider;
    }

    @Override
    public Object get() {
        y.b builder = this.builderProvider.get();
        StandUrlProvider standStorage = this.standStorageProvider.get();
        // The URL is read when get runs, so a stand change affects only instances built
        // afterwards.
        builder.a(standStorage.stand.getEposBaseUrl());
        y retrofit = builder.b();
        return retrofit;
    }
}
