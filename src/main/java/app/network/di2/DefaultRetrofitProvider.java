package app.network.di2;

import c3.y;

import app.stand.StandUrlProvider;

/**
 * Builds the default Retrofit instance against the stand's Ejd URL.
 */
public final class DefaultRetrofitProvider implements w2.a.a {
    public final ResponseConverterFactory module;
    public final w2.a.a<y.b> builderProvider;
    public final w2.a.a<StandUrlProvider> standStorageProvider;

    public DefaultRetrofitProvider(ResponseConverterFactory module, w2.a.a<y.b> builderProvider, w2.a.a<StandUrlProvider> standStorageProvider) {
        this.module = module;
        this.builderProvider = builderProvider;
        this.standStorageProvider = standStorageProvider;
    }

    @Override
    public Object get() {
        y.b builder = this.builderProvider.get();
        StandUrlProvider standStorage = this.standStorageProvider.get();
        // A trailing slash is appended because Retrofit requires base URLs to end in one; an Ejd
        // URL that already ends with one gets a second.
        builder.a(standStorage.getEjdUrl() + "/");
        y retrofit = builder.b();
        return retrofit;
    }
}
