/*
 * Reply to device/register, parsed by Gson; it holds only an ErrorModel.
 */
package ir.telsarix.hicook.models;

public class DeviceRegisterResponse {

    private ErrorModel error;

    public ErrorModel getError() {
        return error;
    }
}
