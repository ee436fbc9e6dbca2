/*
 * Reports a named user action, with optional data, to the server. The call is asynchronous, and
 * its reply or failure is ignored.
 */
package ir.telsarix.hicook.managers;

import ir.telsarix.hicook.models.RequestHeader;
import ir.telsarix.hicook.models.UserActionRequest;
import ir.telsarix.hicook.retrofit.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserActionManager {

    /**
     * These values are sent as the action field of the request.
     */
    public static final String ACTION_InstagramActionClick = "InstagramActionClick";
    public static final String ACTION_Search = "Search";
    public static final String ACTION_Campaign1Click = "Campaign1Click";
    public static final String ACTION_CategoryClick = "CategoryClick";
    public static final String ACTION_DrawerMenuClick = "DrawerMenuClick";

    public static void StoreUserAction(String action) {
        // Sends an empty string as the data.
        StoreUserAction(action, "");
    }

    /**
     * Returns at once, whether or not the request later succeeds.
     */
    public static void StoreUserAction(String action, String data) {
        UserActionRequest request = new UserActionRequest();
        request.setRequestHeader(RequestHeader.getDefault());
        request.setAction(action);
        request.setData(data);
        // A lost action is not retried.
        ApiClient.getService().StoreUserAction(request).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable th) {
            }
        });
    }
}
