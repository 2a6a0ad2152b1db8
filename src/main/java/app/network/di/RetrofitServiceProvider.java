package app.network.di;

import app.network.di2.ResponseConverter;
import app.school.report.api.ReportApi;
import app.stand.network.LoggingInterceptor;
import c3.d0.a.f_2;
import c3.e0.c.k;
import c3.y;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import javax.inject.Provider;
import t2.i.f.e;
import z2.e0;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class RetrofitServiceProvider implements Provider {
    public final ReportDefaults gsonProvider;

    public RetrofitServiceProvider(ReportDefaults gsonProvider) {
        this.gsonProvider = gsonProvider;
    }

    @Override
    public Object get() {
        y.b retrofitBuilder = new y.b();
        e0.a clientBuilder = new e0.a();
        clientBuilder.b(new StethoInterceptor());
        clientBuilder.a(new LoggingInterceptor(null));
        // Thirty seconds is set here, while the two calls below take their values in minutes: one
        // and ten.
        clientBuilder.c(30L, TimeUnit.SECONDS);
        TimeUnit unit = TimeUnit.MINUTES;
        clientBuilder.d(1L, unit);
        clientBuilder.e(10L, unit);
        // The client is built only after all its interceptors and timeouts are set; later changes
        // to clientBuilder would not reach it.
        retrofitBuilder.c(new e0(clientBuilder));
        f_2 callAdapterFactory = f_2.b(v2.a.x.a.c);
        retrofitBuilder.e.add(callAdapterFactory);
        ResponseConverter.Factory responseConverterFactory = new ResponseConverter.Factory();
        // Converters are tried in the order added, so this response converter and the scalars one
        // take priority over Gson.
        retrofitBuilder.d.add(responseConverterFactory);
        k scalarsConverterFactory = new k();
        retrofitBuilder.d.add(scalarsConverterFactory);
        e gsonBuilder = new e();
        // Dates are parsed and written in this pattern, with a numeric zone offset such as +0500.
        gsonBuilder.h = "yyyy-MM-dd'T'HH:mm:ssZ";
        gsonBuilder.m = true;
        gsonBuilder.g = true;
        Gson gson = gsonBuilder.a();
        c3.e0.a.a gsonConverterFactory = new c3.e0.a.a(gson);
        retrofitBuilder.d.add(gsonConverterFactory);
        retrofitBuilder.a("https://school.example");
        ReportApi service = retrofitBuilder.b().b(ReportApi.class);
        // A null service fails here at injection time instead of later at a call site.
        Objects.requireNonNull(service, "Cannot return null from a non-@Nullable @Provides method");
        return service;
    }
}
