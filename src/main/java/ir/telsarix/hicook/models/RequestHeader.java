/*
 * Header carried by each request in ApiService, either inside a wrapper body or sent alone for
 * app-start info. getDefault fills the device code, token and mobile number from Hi, and only the
 * mobile number can be read or changed afterwards.
 */
package ir.telsarix.hicook.models;

import ir.telsarix.hicook.Hi;

public class RequestHeader {

    private String deviceCode;
    private String token;
    private String mobileNumber;

    /**
     * The values are copied when this runs, so a header built earlier keeps the token it had at
     * that moment.
     */
    public static RequestHeader getDefault() {
        RequestHeader requestHeader = new RequestHeader();
        requestHeader.deviceCode = Hi.getUid();
        requestHeader.token = Hi.getToken();
        requestHeader.mobileNumber = Hi.getMobileNumber();
        return requestHeader;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
