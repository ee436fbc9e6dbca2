/*
 * Reply to device/activate, filled by Gson: an ErrorModel and a token, with getters only.
 */
package ir.telsarix.hicook.models;

public class DeviceActivationResponse {

    private ErrorModel error;
    private String token;

    public ErrorModel getError() {
        return error;
    }

    public String getToken() {
        return token;
    }
}
