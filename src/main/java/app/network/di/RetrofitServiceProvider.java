/*
 * Assembles a ReportApi from a Retrofit instance that has its own OkHttp client, an RxJava 2 call
 * adapter, three converters and a base URL resolved at call time. Each get call builds all of this
 * anew.
 */
package app.network.di;

import app.network.di2.ResponseConverterFactory;
import app.school.report.api.ReportApi;
import app.stand.StandUrlProvider;
import app.stand.network.LoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import javax.inject.Provider;
import com.google.gson.GsonBuilder;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class RetrofitServiceProvider implements Provider {
    public final ReportDefaults gsonProvider;

    public RetrofitServiceProvider(ReportDefaults gsonProvider) {
        this.gsonProvider = gsonProvider;
    }

    @Override
    public Object get() {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // A network interceptor sees each request as it actually goes on the wire, after redirects
        // and added headers; the logging interceptor added next runs once per call.
        clientBuilder.addNetworkInterceptor(new StethoInterceptor());
        clientBuilder.addInterceptor(new LoggingInterceptor(null));
        // Timeouts are 30 seconds to connect, 1 minute for each read and 10 minutes for each
        // write.
        clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        TimeUnit unit = TimeUnit.MINUTES;
        clientBuilder.readTimeout(1L, unit);
        clientBuilder.writeTimeout(10L, unit);
        retrofitBuilder.client(clientBuilder.build());
        // Calls made through ReportApi subscribe on the io scheduler unless the caller chooses
        // another.
        RxJava2CallAdapterFactory callAdapterFactory = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());
        retrofitBuilder.addCallAdapterFactory(callAdapterFactory);
        ResponseConverterFactory.NullableBodyConverterFactory responseConverterFactory = new ResponseConverterFactory.NullableBodyConverterFactory();
        // Retrofit tries converter factories in the order they were added, so this one and the
        // scalars factory are asked first, and Gson, which accepts any type, comes last.
        retrofitBuilder.addConverterFactory(responseConverterFactory);
        ScalarsConverterFactory scalarsConverterFactory = ScalarsConverterFactory.create();
        retrofitBuilder.addConverterFactory(scalarsConverterFactory);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Dates carry a numeric zone offset such as +0300 after the seconds and have no fractional
        // part.
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        // HTML escaping stays on, as the builder has it by default.
        gsonBuilder.serializeNulls();
        Gson gson = gsonBuilder.create();
        GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create(gson);
        retrofitBuilder.addConverterFactory(gsonConverterFactory);
        retrofitBuilder.baseUrl(StandUrlProvider.resolve("https://school.example"));
        ReportApi service = retrofitBuilder.build().create(ReportApi.class);
        Objects.requireNonNull(service, "Cannot return null from a non-@Nullable @Provides method");
        return service;
    }
}
