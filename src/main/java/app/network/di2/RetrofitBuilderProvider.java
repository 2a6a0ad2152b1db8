/*
 * Prepares a Retrofit.Builder that shares the injected OkHttpClient and Gson and adds an RxJava2
 * call adapter and three converters. No base URL is set here, and Retrofit's build() throws
 * IllegalStateException until one is.
 */
package app.network.di2;

import javax.inject.Provider;

import retrofit2.Retrofit;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

public final class RetrofitBuilderProvider implements Provider {
    public final ResponseConverterFactory module;
    public final Provider<OkHttpClient> clientProvider;
    public final Provider<Gson> gsonProvider;

    public RetrofitBuilderProvider(ResponseConverterFactory module, Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public Object get() {
        OkHttpClient client = this.clientProvider.get();
        Gson gson = this.gsonProvider.get();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(client);
        // createWithScheduler makes Rx-typed calls subscribe on Schedulers.io(), so network work
        // leaves the calling thread even when the caller adds no subscribeOn.
        retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory adapterFactory = retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.schedulers.Schedulers.io());
        builder.addCallAdapterFactory(adapterFactory);
        // Retrofit asks converter factories in the order they were added and uses the first one
        // that returns a converter. NullableBodyConverterFactory therefore gets the first chance
        // at every type.
        ResponseConverterFactory.NullableBodyConverterFactory nullableBodyConverterFactory = new ResponseConverterFactory.NullableBodyConverterFactory();
        builder.addConverterFactory(nullableBodyConverterFactory);
        retrofit2.converter.scalars.ScalarsConverterFactory converterFactory = retrofit2.converter.scalars.ScalarsConverterFactory.create();
        // The scalars converter handles String, primitives and their boxed types before Gson does,
        // so a String body is sent raw rather than as a quoted JSON string.
        builder.addConverterFactory(converterFactory);
        retrofit2.converter.gson.GsonConverterFactory gsonConverterFactory = retrofit2.converter.gson.GsonConverterFactory.create(gson);
        // Gson must stay last because it accepts any type and would hide every factory added after
        // it.
        builder.addConverterFactory(gsonConverterFactory);
        return builder;
    }
}
