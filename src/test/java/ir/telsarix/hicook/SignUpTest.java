/*
 * Runs the splash, registration, activation, user-action and app-start flows end to end against
 * the HTTP server that is started before each test. Replies arrive on other threads, so the
 * helpers poll with waitFor, which idles the main looper between checks. nextStarted and
 * dialogAfterClick build on waitFor to catch the next started activity or a newly shown alert. A
 * new user goes from the splash to RegistrationActivity, which first asks for the SMS permission,
 * then to ActivationActivity and on to MainActivity. The code and token the server stored are read
 * from its maps to pick the right input and to check what Hi kept.
 */
package ir.telsarix.hicook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import ir.telsarix.hicook.managers.AppStartInfoManager;
import ir.telsarix.hicook.managers.UserActionManager;
import ir.telsarix.hicook.models.AppStartInfoResponse;
import ir.telsarix.hicook.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Splash routing, registration, activation, user actions and app-start info, against the stand-in server on the port of R.string.server_url. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * A new server is made for each test, so its codes, tokens and register times start empty, and
     * no one-minute limit carries over from an earlier test.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(new URL(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
        server.start();
    }

    @After
    public void stopServer() {
        // The next test binds the same port, so the server has to be stopped here.
        server.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The check runs at most 250 times with 20 ms sleeps, about 5 s in all. The looper is
        // idled after each sleep so callbacks posted from network threads run; the final
        // assertTrue fails the test if the condition never held.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static Intent nextStarted(final Activity activity) throws Exception {
        // Peeking waits without taking the intent off the queue, and get then takes it, so the
        // next call sees the activity started after it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String dialogAfterClick(View button) throws Exception {
        // The dialog shown before the click is remembered, so an older dialog cannot end the wait.
        // Only an AlertDialog counts, and its text is read from android.R.id.message.
        final Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static RegistrationActivity openAsNewUser() throws Exception {
        // No token is kept at this point, so the splash is expected to route to registration.
        Intent next = nextStarted(Robolectric.setupActivity(SplashActivity.class));
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        return registration(next);
    }

    // the screen asks for the SMS permission first
    private static RegistrationActivity registration(Intent intent) {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
        // Taking the permission request off the queue here means the next nextStarted sees the
        // activity the screen starts after a send.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(registration).getNextStartedActivity().getAction());
        return registration;
    }

    private ActivationActivity register(RegistrationActivity registration, String number) throws Exception {
        ((EditText) registration.findViewById(R.id.et_number)).setText(number);
        registration.findViewById(R.id.b_send).performClick();
        Intent next = nextStarted(registration);
        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(number, Hi.getMobileNumber());
        assertNotNull(server.codes.get(number));
        return Robolectric.buildActivity(ActivationActivity.class, next).setup().get();
    }

    /**
     * The token Hi stores must equal the one the server gave this number, and the screen must
     * finish itself after starting MainActivity.
     */
    private void assertMainOpened(Activity activity, String number) throws Exception {
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(server.tokens.get(number), Hi.getToken());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newUserSignsUpWithTypedCode() throws Exception {
        RegistrationActivity registration = openAsNewUser();
        EditText number = registration.findViewById(R.id.et_number);
        // A four-digit number fails the field's own check, so the error is set on the click with
        // no waiting.
        number.setText("0912");
        registration.findViewById(R.id.b_send).performClick();
        assertNotNull(number.getError());

        ActivationActivity activation = register(registration, "09121234567");
        String right = server.codes.get("09121234567");
        // The wrong code is picked to differ from the right one: if the server chose 11111, 22222
        // is typed instead.
        String wrong = right.equals("11111") ? "22222" : "11111";
        EditText code = activation.findViewById(R.id.et_code);
        code.setText(wrong);
        String message = dialogAfterClick(activation.findViewById(R.id.b_send));
        assertTrue(message, message.contains(wrong) && message.contains("09121234567"));
        // After a refused code no token is kept, and Hi.getToken then gives an empty string.
        assertEquals("", Hi.getToken());

        // the same number again within a minute: the server's 429 text, without its quotes
        RegistrationActivity again = registration(null);
        ((EditText) again.findViewById(R.id.et_number)).setText("09121234567");
        message = dialogAfterClick(again.findViewById(R.id.b_send));
        assertTrue(message, message.contains("09121234567") && !message.contains("\""));
        assertNull(shadowOf(again).getNextStartedActivity());

        // The first activation screen is still open; typing the right code there now succeeds,
        // because a failed try does not remove the code from server.codes.
        code.setText(right);
        activation.findViewById(R.id.b_send).performClick();
        assertMainOpened(activation, "09121234567");
    }

    @Test
    public void codeArrivingBySmsActivates() throws Exception {
        ActivationActivity activation = register(openAsNewUser(), "09350000000");
        // activation asked under 180 s ago: the splash goes back to activation
        Intent next = nextStarted(Robolectric.setupActivity(SplashActivity.class));
        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());

        // The message holds the code the server stored for this number. Nothing is typed into the
        // code field, so activation can only come from this broadcast.
        byte[] text = ("کد فعالسازی هایکوک: " + server.codes.get("09350000000")).getBytes("UTF-16BE");
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // SMS-DELIVER from 1000, UCS2 text
        pdu.write(new byte[] {0, 4, 4, (byte) 0x81, 1, 0, 0, 8, 0x52, 0x10, 0x70, 0x21, 0, 0, 0, (byte) text.length});
        pdu.write(text);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp"));
        assertMainOpened(activation, "09350000000");
    }

    @Test
    public void serverRefusalAndNetworkFailureShowDialogs() throws Exception {
        RegistrationActivity registration = openAsNewUser();
        ((EditText) registration.findViewById(R.id.et_number)).setText("091234567890");
        // 091234567890 has twelve digits, so it breaks the server's rule of 09 and nine more
        // digits, and the dialog shows the server's message, which names the number.
        String message = dialogAfterClick(registration.findViewById(R.id.b_send));
        assertTrue(message, message.contains("091234567890"));

        // With the server stopped the request fails at the network, so the message compared next
        // cannot come from the server and is the app's own.
        server.stop();
        ((EditText) registration.findViewById(R.id.et_number)).setText("09121112233");
        assertEquals("اشکالی در فعالسازی پیش آمده است. لطفا دوباره سعی کنید",
                dialogAfterClick(registration.findViewById(R.id.b_send)));
        assertNull(shadowOf(registration).getNextStartedActivity());
    }

    @Test
    public void keptTokenFetchesStartInfoAndOpensMainAfterFourSeconds() throws Exception {
        // These settings must be changed before the splash starts, because the server reads its
        // fields when it handles the call.
        server.lastVersion = "3.2.0";
        server.houseAdMode = 1;
        server.campaignUrl = "http://127.0.0.1/campaign";
        Hi.storeToken("kept");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The kept token makes the splash fetch app-start info instead of routing to registration;
        // waitFor polls until the manager holds the answer.
        waitFor(() -> AppStartInfoManager.getInstance().getLastAppStartInfo() != null);
        AppStartInfoResponse info = AppStartInfoManager.getInstance().getLastAppStartInfo();
        assertEquals("3.2.0", info.getLastReleasedVersion());
        assertEquals(1, info.getHouseAdMode());
        assertEquals("http://127.0.0.1/campaign", info.getCampaignUrl2());
        // The looper's clock is moved 3900 ms and nothing has started; another 100 ms reaches 4000
        // ms and MainActivity starts, which pins the delay to four seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // a splash left before its four seconds opens nothing
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash is paused, stopped and destroyed before its delay runs out. After 5 s of
        // looper time nothing has started, so leaving the splash has to drop the pending launch.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        UserActionManager.StoreUserAction(UserActionManager.ACTION_Search, "کباب");
        // The server logs the device id, the action and the data, so the Search action with its
        // data must reach it tagged with Hi.getUid().
        waitFor(() -> server.console.contains("user action from device " + Hi.getUid() + ": Search کباب"));
    }
}
