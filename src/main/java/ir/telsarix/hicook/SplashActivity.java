/*
 * Routes the app at launch. With a saved token it reports the app online and opens MainActivity
 * after a delay. Otherwise it goes to activation if a code was requested recently, or to
 * registration.
 */
package ir.telsarix.hicook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import ir.telsarix.hicook.managers.AppStartInfoManager;

public class SplashActivity extends Activity {
    Handler handler;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.splash_activity);
        // With a saved token, the main screen opens after a 4000 ms delay, and this activity
        // finishes. Leaving the splash first cancels the delayed start.
        if (!Hi.getToken().equals("")) {
            AppStartInfoManager.getInstance().updateOnline();
            this.handler = new Handler();
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SplashActivity.this.startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    SplashActivity.this.finish();
                }
            }, 4000);
        } else if ((System.currentTimeMillis() - Hi.getLastActivationRequestTime()) / 1000 < 180) {
            startActivity(new Intent(this, ActivationActivity.class));
            finish();
        } else if (Hi.getLastActivationRequestTime() == 0 || Hi.getToken().equals("")) {
            startActivity(new Intent(this, RegistrationActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler exists only on the token path, so it is null on the other routes.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }
}
