package app.network.di2;

import c3.y;

import com.google.gson.Gson;

import z2.e0;

/**
 * Same setup as RetrofitBuilderProvider, so changes to converter order must be made in all three
 * builder providers.
 */
public final class SecondRetrofitBuilderProvider implements w2.a.a {
    public final ResponseConverterFactory module;
    public final w2.a.a<e0> clientProvider;
    public final w2.a.a<Gson> gsonProvider;

    public SecondRetrofitBuilderProvider(ResponseConverterFactory module, w2.a.a<e0> clientProvider, w2.a.a<Gson> gsonProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public Object get() {
        e0 client = this.clientProvider.get();
        Gson gson = this.gsonProvider.get();
        y.b builder = new y.b();
        builder.c(client);
        c3.d0.a.f_2 adapterFactory = c3.d0.a.f_2.b(v2.a.x.a.c);
        builder.e.add(adapterFactory);
        ResponseConverterFactory.NullableBodyConverterFactory nullableBodyConverterFactory = new ResponseConverterFactory.NullableBodyConverterFactory();
        // Converter order matters: the nullable-body converter comes first and Gson last, because
        // the first factory that accepts a type wins.
        builder.d.add(nullableBodyConverterFactory);
        c3.e0.c.k converterFactory = new c3.e0.c.k();
        builder.d.add(converterFactory);
        c3.e0.a.a gsonConverterFactory = new c3.e0.a.a(gson);
        builder.d.add(gsonConverterFactory);
        return builder;
    }
}
