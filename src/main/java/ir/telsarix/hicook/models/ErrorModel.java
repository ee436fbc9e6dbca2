/*
 * Error part of the server replies: an integer code and a message, with getters only.
 */
package ir.telsarix.hicook.models;

public class ErrorModel {

    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
