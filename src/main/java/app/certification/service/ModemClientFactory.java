package app.certification.service;

import com.raldevex.newtec.dialog.privevan.app.App;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import h.r.a.a_2;
import h.r.b.k;

import java.util.concurrent.TimeUnit;

/**
 * Builds OkHttp clients and Retrofit CgiApi instances aimed at the gateway's cgi-bin path.
 */
public class ModemClientFactory {
    public static final TimeUnit defaultTimeUnit = TimeUnit.SECONDS;

    /**
     * The same timeout value is applied to all three timeout settings. For example, 20 seconds
     * each.
     */
    public static OkHttpClient createHttpClient(final int timeout, final TimeUnit timeUnit) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.c(timeout, timeUnit);
        builder.f(timeout, timeUnit);
        builder.e(timeout, timeUnit);
        // send every request with "Connection: close"
        builder.a(chain -> {
            Request original = chain.c();
            Request.Builder requestBuilder = original.g();
            requestBuilder.a("Connection", "close");
            requestBuilder.method(original.f(), original.a());
            return chain.proceed(requestBuilder.b());
        });
        return builder.b();
    }

    public static CgiApi createApi(String baseUrl, OkHttpClient httpClient) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.client(httpClient);
        builder.addConverterFactory(k.d());
        builder.addConverterFactory(a_2.d());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.d());
        return builder.e().create(CgiApi.class);
    }

    /**
     * The URL is built from the current gateway address each time, so a changed address is picked
     * up at the next refreshClient.
     */
    public static String createBaseUrl() {
        return String.format("http://%s/cgi-bin/", App.instance.getGatewayAddress());
    }
}
