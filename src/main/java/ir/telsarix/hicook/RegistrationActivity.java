/*
 * Collects a mobile number and registers the device through the Retrofit service. On creation it
 * logs a screen view and asks for SMS and phone-state permissions. A valid number is sent
 * asynchronously while a progress dialog blocks the screen. A clean 200 response stores the number
 * and the request time in Hi and moves to ActivationActivity. Rate limits, server-side errors and
 * network failures end in an alert instead.
 */
package ir.telsarix.hicook;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import ir.telsarix.hicook.models.DeviceRegisterRequest;
import ir.telsarix.hicook.models.DeviceRegisterResponse;
import ir.telsarix.hicook.models.RequestHeader;
import ir.telsarix.hicook.retrofit.ApiClient;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationActivity extends Activity implements View.OnClickListener {
    Button b_send;
    EditText et_number;
    TextView tv_title;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1) {
            return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_registration);
        Hi.getDefaultTracker().setScreenName("RegistrationActivity");
        Hi.getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
        this.et_number = (EditText) findViewById(R.id.et_number);
        ((TextView) findViewById(R.id.tv_title)).setTypeface(Hi.TypeFace_Yekan);
        this.et_number.setTypeface(Hi.TypeFace_Yekan);
        ((TextView) findViewById(R.id.et_countrycode)).setTypeface(Hi.TypeFace_Yekan);
        this.b_send = (Button) findViewById(R.id.b_send);
        this.b_send.setTypeface(Hi.TypeFace_Yekan);
        this.b_send.setOnClickListener(this);
        // The request runs on every creation with request code 1, which is the code
        // onRequestPermissionsResult looks for.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECEIVE_SMS", "android.permission.READ_PHONE_STATE"}, 1);
    }

    @Override
    public void onClick(View view) {
        // Needs at least 11 characters that start with "09": "09121234567" passes, while
        // "9121234567" (10 characters) and "08121234567" both fail.
        if (this.et_number.getText().toString().length() < 11 || !this.et_number.getText().toString().startsWith("09")) {
            this.et_number.setError("شماره تلفن صحیح نیست");
            return;
        }
        final DeviceRegisterRequest deviceRegisterRequest = new DeviceRegisterRequest();
        final RequestHeader requestHeader = RequestHeader.getDefault();
        String mobileNumber = this.et_number.getText().toString();
        // Adds a leading "0" when it is missing; after the "09" check above, the entered number
        // reaches the header in the form it was typed.
        if (!mobileNumber.substring(0, 1).equals("0")) {
            mobileNumber = "0" + mobileNumber;
        }
        requestHeader.setMobileNumber(mobileNumber);
        deviceRegisterRequest.setRequestHeader(requestHeader);
        // Both callbacks dismiss this dialog first, so it never outlives the request.
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(this);
        customProgressDialog.show();
        ApiClient.getService().RegisterNumber(deviceRegisterRequest).enqueue(new Callback<DeviceRegisterResponse>() {
            @Override
            public void onResponse(Call<DeviceRegisterResponse> call, Response<DeviceRegisterResponse> response) {
                customProgressDialog.dismiss();
                DeviceRegisterResponse body = response.body();
                String message = "";
                // For HTTP 429 the server's error body becomes the message, with double quotes
                // removed. If that body cannot be read, a fixed rate-limit message is used
                // instead.
                if (response.code() == 429) {
                    try {
                        message = response.errorBody().string().replace("\"", "");
                    } catch (IOException e) {
                        e.printStackTrace();
                        message = "محدودیت در تعداد درخواست. لطفا بعدا سعی کنید.";
                    }
                } else if (response.code() == 200) {
                    // On 200, an error code above zero means the server rejected the number and
                    // its message is shown. Zero or less counts as success.
                    if (body.getError().getErrorCode() > 0) {
                        message = body.getError().getErrorMessage();
                    } else {
                        Hi.storeMobileNumber(requestHeader.getMobileNumber());
                        // SplashActivity compares this timestamp with the current time to reopen
                        // ActivationActivity within 180 seconds.
                        Hi.storeLastActivationRequestTime(System.currentTimeMillis());
                        Intent intent = new Intent(RegistrationActivity.this, ActivationActivity.class);
                        RegistrationActivity.this.startActivity(intent);
                        RegistrationActivity.this.finish();
                    }
                }
                // Any status code other than 200 or 429 leaves the message empty, so only the
                // progress dialog closes and no alert appears.
                if (!message.equals("")) {
                    new HiAlertDialog(RegistrationActivity.this, "فعالسازی", message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                }
            }

            @Override
            public void onFailure(Call<DeviceRegisterResponse> call, Throwable th) {
                // Reached when the call fails to complete or the response cannot be converted; the
                // user sees a generic retry alert.
                customProgressDialog.dismiss();
                new HiAlertDialog(RegistrationActivity.this, "فعالسازی", "اشکالی در فعالسازی پیش آمده است. لطفا دوباره سعی کنید", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            }
        });
    }
}
