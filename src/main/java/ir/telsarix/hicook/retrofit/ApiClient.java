/*
 * Lazily builds one shared Retrofit ApiService on the first call. The base URL comes from the
 * server_url string resource, JSON goes through Gson, and every callback is handed to the main
 * looper. Later calls return the cached instance, so Hi.hiContext must already be set when
 * getService first runs.
 */
package ir.telsarix.hicook.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import ir.telsarix.hicook.Hi;
import ir.telsarix.hicook.R;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static ApiService service;

    public static ApiService getService() {
        // The base URL is read only here, so changing the resource later has no effect on the
        // cached service.
        if (service == null) {
            // Callbacks are posted to the main thread, where they touch the views.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Hi.hiContext.getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Each callback is posted to the main looper's queue, so callbacks run
                            // in the order they were posted.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
            service = retrofit.create(ApiService.class);
        }
        return service;
    }
}
