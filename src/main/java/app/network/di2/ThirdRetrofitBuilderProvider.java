/*
 * Builds a third Retrofit.Builder with the injected OkHttpClient and Gson, an RxJava2 call adapter
 * and three converters. It has no base URL, so build() throws IllegalStateException until baseUrl
 * is called.
 */
package app.network.di2;

import javax.inject.Provider;

import retrofit2.Retrofit;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

public final class ThirdRetrofitBuilderProvider implements Provider {
    public final ResponseConverterFactory module;
    public final Provider<OkHttpClient> clientProvider;
    public final Provider<Gson> gsonProvider;

    public ThirdRetrofitBuilderProvider(ResponseConverterFactory module, Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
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
        // With this scheduler, each Rx-returning call subscribes on Schedulers.io() without the
        // caller adding subscribeOn.
        retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory adapterFactory = retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.schedulers.Schedulers.io());
        builder.addCallAdapterFactory(adapterFactory);
        // Retrofit picks the first converter factory, in order of addition, that returns a
        // converter for a type. This one therefore gets the first chance at every request and
        // response body.
        ResponseConverterFactory.NullableBodyConverterFactory nullableBodyConverterFactory = new ResponseConverterFactory.NullableBodyConverterFactory();
        builder.addConverterFactory(nullableBodyConverterFactory);
        retrofit2.converter.scalars.ScalarsConverterFactory converterFactory = retrofit2.converter.scalars.ScalarsConverterFactory.create();
        // Scalars covers String, primitives and their boxed forms before Gson sees them, so a
        // String body stays raw text.
        builder.addConverterFactory(converterFactory);
        retrofit2.converter.gson.GsonConverterFactory gsonConverterFactory = retrofit2.converter.gson.GsonConverterFactory.create(gson);
        // Gson accepts every type, so it is added last; any factory placed after it would be
        // unreachable.
        builder.addConverterFactory(gsonConverterFactory);
        return builder;
    }
}
