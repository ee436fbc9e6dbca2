/*
 * Body for device/register, carrying only a RequestHeader that Gson serializes.
 */
package ir.telsarix.hicook.models;

public class DeviceRegisterRequest {

    private RequestHeader requestHeader;

    public void setRequestHeader(RequestHeader requestHeader) {
        this.requestHeader = requestHeader;
    }
}
