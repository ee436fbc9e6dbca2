/*
 * Keeps the app-start info from the server as a JSON string in Hi, and gives it back as a parsed
 * object. updateOnline always fetches it. updateOnlineIfNeccesary fetches only when nothing has
 * been stored yet.
 */
package ir.telsarix.hicook.managers;

import com.google.gson.Gson;

import ir.telsarix.hicook.Hi;
import ir.telsarix.hicook.models.AppStartInfoResponse;
import ir.telsarix.hicook.models.RequestHeader;
import ir.telsarix.hicook.retrofit.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppStartInfoManager {

    /**
     * Made on the first call to getInstance and reused after that.
     */
    private static AppStartInfoManager instance;

    public static AppStartInfoManager getInstance() {
        if (instance == null)
            instance = new AppStartInfoManager();
        return instance;
    }

    public void updateOnline() {
        ApiClient.getService().GetAppStartInfo(RequestHeader.getDefault()).enqueue(new Callback<AppStartInfoResponse>() {
            @Override
            public void onResponse(Call<AppStartInfoResponse> call, Response<AppStartInfoResponse> response) {
                // Only a 2xx reply replaces the stored info.
                if (response.isSuccessful())
                    Hi.storeLastAppStartInfo(response.body());
            }

            @Override
            public void onFailure(Call<AppStartInfoResponse> call, Throwable th) {
                // The last kept info stays in use.
            }
        });
    }

    /**
     * Once any info is stored, only a direct call to updateOnline refreshes it.
     */
    public void updateOnlineIfNeccesary() {
        if (Hi.getLastAppStartInfo().equals(""))
            updateOnline();
    }

    public AppStartInfoResponse getLastAppStartInfo() {
        String json = Hi.getLastAppStartInfo();
        // Gives null when nothing has been stored, so callers must handle that case.
        if (json.equals(""))
            return null;
        // A new Gson parse on every call; nothing is cached.
        return new Gson().fromJson(json, AppStartInfoResponse.class);
    }
}
