/*
 * Builds the OkHttp client and the Retrofit CgiApi that ModemClient uses to reach the modem's
 * cgi-bin endpoint at the gateway address. One timeout covers connect, write and read.
 */
package app.certification.service;

import com.raldevex.newtec.dialog.privevan.app.App;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.concurrent.TimeUnit;

public class ModemClientFactory {
    public static final TimeUnit defaultTimeUnit = TimeUnit.SECONDS;

    public static OkHttpClient createHttpClient(final int timeout, final TimeUnit timeUnit) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(timeout, timeUnit);
        builder.writeTimeout(timeout, timeUnit);
        builder.readTimeout(timeout, timeUnit);
        // send every request with "Connection: close"
        builder.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder();
            // Connection: close asks the server to drop the connection after each reply, so pooled
            // connections are not reused.
            requestBuilder.addHeader("Connection", "close");
            requestBuilder.method(original.method(), original.body());
            return chain.proceed(requestBuilder.build());
        });
        return builder.build();
    }

    public static CgiApi createApi(String baseUrl, OkHttpClient httpClient) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.client(httpClient);
        // Retrofit uses the first converter that accepts a type, so with Scalars first the
        // hand-built JSON strings are sent as raw text, not Gson-encoded as quoted strings.
        builder.addConverterFactory(ScalarsConverterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return builder.build().create(CgiApi.class);
    }

    public static String createBaseUrl() {
        // Retrofit requires a base URL ending in a slash, and relative endpoint paths resolve
        // under cgi-bin.
        return String.format("http://%s/cgi-bin/", App.instance.getGatewayAddress());
    }
}
