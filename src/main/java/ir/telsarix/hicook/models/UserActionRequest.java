/*
 * Body for useraction: a RequestHeader plus free-form action and data strings, set through setters
 * and serialized from the private fields by Gson.
 */
package ir.telsarix.hicook.models;

public class UserActionRequest {

    private RequestHeader requestHeader;
    private String action;
    private String data;

    public void setRequestHeader(RequestHeader requestHeader) {
        this.requestHeader = requestHeader;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setData(String data) {
        this.data = data;
    }
}
