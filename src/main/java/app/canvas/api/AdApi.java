package app.canvas.api;

import android.os.Handler;
import android.os.Looper;

import app.canvas.model.NativeAdResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * The ad server's API. Its address is a setting: the system property "ad.server.url", or setBaseUrl.
 */
public final class AdApi {
    private static String baseUrl = System.getProperty("ad.server.url", "http://localhost:8080/");

    private AdApi() {
    }

    interface Service {
        @GET("ads")
        Call<NativeAdResponse> ads();
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** Asks the server for its ads; the callback runs on the main thread. */
    public static void fetchAds(Callback<NativeAdResponse> callback) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).callbackExecutor(mainThread::post)
                .addConverterFactory(GsonConverterFactory.create()).build();
        retrofit.create(Service.class).ads().enqueue(callback);
    }
}
