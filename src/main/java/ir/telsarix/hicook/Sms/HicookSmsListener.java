/*
 * Receives the text of each incoming SMS that the receiver passes on.
 */
package ir.telsarix.hicook.Sms;

public interface HicookSmsListener {

    void onSmsReceived(String message);
}
