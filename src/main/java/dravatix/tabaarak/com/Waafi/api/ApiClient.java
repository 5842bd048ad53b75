package dravatix.tabaarak.com.Waafi.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Two Retrofit clients: one for the rates, one for the banner. Both servers are on this machine
 * (see stubs/RatesServer.java).
 */
public class ApiClient {
    public static final String BASE_URL = "http://localhost:8787/rates/";
    public static final String ADS_BASE_URL = "http://localhost:8787/ads/";

    public static Retrofit getClient() {
        return build(BASE_URL);
    }

    public static Retrofit getAdsClient() {
        return build(ADS_BASE_URL);
    }

    // Callbacks are posted to the main thread, where the screen's views may be touched.
    private static Retrofit build(String baseUrl) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread::post)
                .build();
    }
}
