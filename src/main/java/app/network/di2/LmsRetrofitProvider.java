package app.network.di2;

import c3.y;

import app.stand.StandUrlProvider;

/**
 * Builds the Retrofit instance for LMS services against the stand's LMS URL.
 */
public final class LmsRetrofitProvider implements w2.a.a {
    public final ResponseConverterFactory module;
    public final w2.a.a<y.b> builderProvider;
    public final w2.a.a<StandUrlProvider> standStorageProvider;

    public LmsRetrofitProvider(ResponseConverterFactory module, w2.a.a<y.b> builderProvider, w2.a.a<StandUrlProvider> standStorageProvider) {
        this.module = module;
        this.builderProvider = builderProvider;
        this.standStorageProvider = standStorageProvider;
    }

    @Override
    public Object get() {
        y.b builder = this.builderProvider.get();
        StandUrlProvider standStorage = this.standStorageProvider.get();
        // No slash is appended here, unlike the default provider, so the LMS URL must already end
        // with one or the build fails.
        builder.a(standStorage.getLmsUrl());
        y retrofit = builder.b();
        return retrofit;
    }
}
