/*
 * Body posted to device/activate: a RequestHeader plus the activation code, filled through
 * setters, while Gson reads the private fields directly.
 */
package ir.telsarix.hicook.models;

public class DeviceActivationRequest {

    private RequestHeader requestHeader;
    private String activationCode;

    public void setRequestHeader(RequestHeader requestHeader) {
        this.requestHeader = requestHeader;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }
}
