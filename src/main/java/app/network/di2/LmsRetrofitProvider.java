package app.network.di2;

import javax.inject.Provider;

import retrofit2.Retrofit;

import app.stand.StandUrlProvider;

/**
 * Builds the Retrofit instance for LMS services against the stand's LMS URL.
 */
public final class LmsRetrofitProvider implements Provider {
    public final ResponseConverterFactory module;
    public final Provider<Retrofit.Builder> builderProvider;
    public final Provider<StandUrlProvider> standStorageProvider;

    public LmsRetrofitProvider(ResponseConverterFactory module, Provider<Retrofit.Builder> builderProvider, Provider<StandUrlProvider> standStorageProvider) {
        this.module = module;
        this.builderProvider = builderProvider;
        this.standStorageProvider = standStorageProvider;
    }

    @Override
    public Object get() {
        Retrofit.Builder builder = this.builderProvider.get();
        StandUrlProvider standStorage = this.standStorageProvider.get();
        // No slash is appended here, unlike the default provider, so the LMS URL must already end
        // with one or the build fails.
        builder.baseUrl(standStorage.getLmsUrl());
        Retrofit retrofit = builder.build();
        return retrofit;
    }
}
