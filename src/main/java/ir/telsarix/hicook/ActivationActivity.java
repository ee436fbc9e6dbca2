/*
 * Takes an activation code, either typed in or pulled from an incoming SMS, and posts it to the
 * server's ActivateDevice call with the default request header. While this screen exists it is
 * registered in the shared Hi.hicookSmsListener slot, so an SMS that holds a five-digit code fills
 * the field and sends it with no tap. A successful reply stores the returned token, opens
 * MainActivity and closes this screen. A network failure, a non-200 status or a positive server
 * error code shows a message dialog, and the user can send again.
 */
package ir.telsarix.hicook;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ir.telsarix.hicook.Sms.HicookSmsListener;
import ir.telsarix.hicook.models.DeviceActivationRequest;
import ir.telsarix.hicook.models.DeviceActivationResponse;
import ir.telsarix.hicook.models.RequestHeader;
import ir.telsarix.hicook.retrofit.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the code from the SMS, with the stored mobile number, to the server; the token it gives
 * back opens the main screen.
 */
public class ActivationActivity extends Activity implements View.OnClickListener, HicookSmsListener {
    // The length of the codes the server sends.
    public static final int CODE_LENGTH = 5;
    /**
     * Wired to onClick in onCreate; onSmsReceived also passes this button to onClick to submit by
     * itself.
     */
    Button b_send;
    /**
     * Holds the code that is sent; an SMS code overwrites whatever was typed here.
     */
    EditText et_code;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_activation);
        ((TextView) findViewById(R.id.tv_title)).setTypeface(Hi.TypeFace_Yekan);
        this.et_code = (EditText) findViewById(R.id.et_code);
        this.et_code.setTypeface(Hi.TypeFace_Yekan);
        this.b_send = (Button) findViewById(R.id.b_send);
        this.b_send.setTypeface(Hi.TypeFace_Yekan);
        this.b_send.setOnClickListener(this);
        // Only one listener can be registered at a time, so the screen created last receives the
        // SMS text.
        Hi.hicookSmsListener = this;
    }

    @Override
    protected void onDestroy() {
        // Cleared only if the slot still points here, so a newer activation screen that has
        // already registered keeps its registration.
        if (Hi.hicookSmsListener == this)
            Hi.hicookSmsListener = null;
        super.onDestroy();
    }

    @Override
    public void onSmsReceived(String message) {
        // An empty result means the message held no code of CODE_LENGTH digits, and the message is
        // ignored.
        String code = StringTools.ExtractDigitFromString(message, CODE_LENGTH);
        if (!code.equals("")) {
            this.et_code.setText(code);
            // Calls the click handler directly, so an SMS code is sent exactly as a tap on the
            // button would send it.
            onClick(this.b_send);
        }
    }

    @Override
    public void onClick(View view) {
        DeviceActivationRequest request = new DeviceActivationRequest();
        request.setRequestHeader(RequestHeader.getDefault());
        // The field text is sent as it stands, with no check on length or on digits.
        request.setActivationCode(this.et_code.getText().toString());
        // The dialog cannot be cancelled, so the screen stays blocked until one of the two
        // callbacks dismisses it.
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(this);
        customProgressDialog.show();
        ApiClient.getService().ActivateDevice(request).enqueue(new Callback<DeviceActivationResponse>() {
            @Override
            public void onResponse(Call<DeviceActivationResponse> call, Response<DeviceActivationResponse> response) {
                customProgressDialog.dismiss();
                DeviceActivationResponse body = response.body();
                // The status is checked before the body is touched. Retrofit gives no body for an
                // unsuccessful reply, and any status other than 200 counts as a failure, including
                // other 2xx codes.
                if (response.code() != 200) {
                    showMessage("اشکالی در فعالسازی پیش آمده است. لطفا دوباره سعی کنید");
                } else if (body.getError().getErrorCode() > 0) {
                    showMessage(body.getError().getErrorMessage());
                } else {
                    // The token is stored before MainActivity starts. finish() takes this screen
                    // off the back stack, so Back does not return to it.
                    Hi.storeToken(body.getToken());
                    startActivity(new Intent(ActivationActivity.this, MainActivity.class));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<DeviceActivationResponse> call, Throwable th) {
                customProgressDialog.dismiss();
                // A network failure shows the same fixed message as a bad status.
                showMessage("اشکالی در فعالسازی پیش آمده است. لطفا دوباره سعی کنید");
            }
        });
    }

    /**
     * The dialog's only button dismisses it; nothing is retried.
     */
    private void showMessage(String message) {
        new HiAlertDialog(this, "فعالسازی", message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }
}
