/*
 * Retrofit interface for the four server calls, each a POST whose JSON body comes from the Gson
 * converter set up in ApiClient. Register, activate and user-action send a wrapper that holds a
 * RequestHeader, while app-start info sends the header itself. StoreUserAction reads no reply
 * body, hence Call<Void>.
 */
package ir.telsarix.hicook.retrofit;

import ir.telsarix.hicook.models.AppStartInfoResponse;
import ir.telsarix.hicook.models.DeviceActivationRequest;
import ir.telsarix.hicook.models.DeviceActivationResponse;
import ir.telsarix.hicook.models.DeviceRegisterRequest;
import ir.telsarix.hicook.models.DeviceRegisterResponse;
import ir.telsarix.hicook.models.RequestHeader;
import ir.telsarix.hicook.models.UserActionRequest;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    @POST("device/register")
    Call<DeviceRegisterResponse> RegisterNumber(@Body DeviceRegisterRequest request);

    @POST("device/activate")
    Call<DeviceActivationResponse> ActivateDevice(@Body DeviceActivationRequest request);

    @POST("appstartinfo")
    Call<AppStartInfoResponse> GetAppStartInfo(@Body RequestHeader requestHeader);

    @POST("useraction")
    Call<Void> StoreUserAction(@Body UserActionRequest request);
}
