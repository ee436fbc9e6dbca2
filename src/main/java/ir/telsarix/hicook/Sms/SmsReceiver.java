package ir.telsarix.hicook.Sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import ir.telsarix.hicook.Hi;

/**
 * Hands the text of each incoming SMS to Hi.hicookSmsListener, which the activation screen sets.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Hi.hicookSmsListener == null)
            return;
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            Hi.hicookSmsListener.onSmsReceived(message.getMessageBody());
        }
    }
}
