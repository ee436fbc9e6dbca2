/*
 * Robolectric tests for screens reached from the main screen's drawer menu and its links: the
 * shopping edit form, the units table, settings for trick text size and keeping the screen on, the
 * about screen, the Telegram and Instagram links, the rating prompt and the first-run message.
 * Each test stores a token and starts MainActivity. It then taps a menu row by position through
 * clickMenu and builds the started screen with open, which first checks the intent's target class.
 * Started intents are read from the ShadowApplication queue, which clickMenu empties first so that
 * only the intents from that tap remain.
 */
package ir.telsarix.hicook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    /**
     * Controller of the current main screen; each startMain replaces it, so pause, resume and
     * destroy act on the latest one.
     */
    private ActivityController<MainActivity> main;

    private ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private MainActivity startMain() {
        // A token is stored first, as in MainScreenTest, so the main screen opens in its signed-up
        // state.
        Hi.storeToken("token");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    private Intent clickMenu(int position) {
        // Emptying the queue first means the returned intent, if any, came from this tap, and null
        // means the tap started nothing, as in the Telegram case.
        app().clearNextStartedActivities();
        ListView menu = (ListView) main.get().findViewById(R.id.list_menu);
        // The row view is built fresh from the adapter, so the drawer need not be opened or laid
        // out; the position is passed as the id too.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        // Idling the main looper runs the work the click posted, so any startActivity call has
        // happened before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        return app().getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails at once if the tap opened a different screen than the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup drives the new activity through create, start and resume, so its views are filled
        // before the test reads them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The started intent for the given screen, or null; empties the started list. */
    private Intent started(Class<?> type) {
        Intent found = null;
        // Drains the whole queue and keeps the last match, so a later call returns null unless new
        // intents were started; intents with no component, such as implicit views, never match.
        for (Intent i; (i = app().getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Makes startActivity throw for intents nothing handles, with a browser for web links. */
    private void onlyBrowserInstalled() {
        app().checkActivities(true);
        // A fake browser component is registered so that web links have something to resolve to.
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        // The browser answers only ACTION_VIEW with the default category for http and https, so
        // web links resolve while app-specific intents still throw.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    // The shopping edit form (MainScreenTest covers add, the edit intent and delete)
    @Test
    public void shoppingFormEditsAndCloses() {
        MainActivity activity = startMain();
        // Id -1 leads to exactly one shopping row, which the list below shows at position 0.
        Hi.dbHelper.AddUpdateShop(-1, "شکر", "1 کیلو");
        // Row 8 of the drawer is the shopping list page.
        clickMenu(8);
        ListView list = (ListView) activity.findViewById(R.id.list_shop);
        list.getAdapter().getView(0, null, list).findViewById(R.id.g_btn_editshop).performClick();
        // Main is paused while the form is open; the checks after resume rely on the list having
        // been reread by then.
        main.pause();
        ShoppingActivity edit = open(ShoppingActivity.class, app().getNextStartedActivity());
        assertEquals("شکر", text(edit, R.id.txt_name));
        assertEquals("1 کیلو", text(edit, R.id.txt_mount));
        ((EditText) edit.findViewById(R.id.txt_mount)).setText("2 کیلو");
        edit.findViewById(R.id.btn_save).performClick();
        // Save finishes the form, and the new amount must be stored before the main screen
        // resumes.
        assertTrue(edit.isFinishing());
        main.resume();
        // Still one row: the edit updated the item in place instead of adding a second one.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2 کیلو", ((TextView) row.findViewById(R.id.g_text_mount)).getText().toString());

        // Second round: the form is opened again and closed without saving.
        row.findViewById(R.id.g_btn_editshop).performClick();
        ShoppingActivity form = open(ShoppingActivity.class, app().getNextStartedActivity());
        ((EditText) form.findViewById(R.id.txt_mount)).setText("3 کیلو");
        form.findViewById(R.id.btn_close).performClick();
        assertTrue(form.isFinishing());
        Cursor rows = Hi.dbHelper.GetShoppingLis();
        rows.moveToFirst();
        assertEquals(1, rows.getCount());
        // Close discarded the amount typed into the form, so the table still holds the value saved
        // in the first round.
        assertEquals("2 کیلو", rows.getString(rows.getColumnIndex("shopping_mount")));
    }

    @Test
    public void unitsRowListsTheUnitTable() {
        startMain();
        // Row 6 of the drawer opens the units screen.
        UnitActivity units = open(UnitActivity.class, clickMenu(6));
        ListView list = (ListView) units.findViewById(R.id.list_unit);
        // Six rows come from the unit table, and the first row's name and value texts are checked
        // against the bundled data.
        assertEquals(6, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("یک کیلو", ((TextView) first.findViewById(R.id.txt_unit_name)).getText().toString());
        assertEquals("1000 گرم", ((TextView) first.findViewById(R.id.txt_unit_value)).getText().toString());
    }

    private TrickActivity openTrick(int id, String title) {
        // The id goes as a String extra, which is the form the trick list sends in MainScreenTest.
        Intent intent = new Intent(main.get(), TrickActivity.class)
                .putExtra("id", id + "").putExtra("text", title);
        return open(TrickActivity.class, intent);
    }

    @Test
    public void settingsChangeTrickTextSizeAndScreenOn() {
        MainActivity activity = startMain();
        TrickActivity trick = openTrick(5, "دم کشیدن پلو");
        assertEquals("دم کشیدن پلو", text(trick, R.id.txt_title));
        assertEquals("دم کنی را روی در قابلمه بگذارید.", text(trick, R.id.txt_text));
        // Text size at the default setting, kept for comparison after the change.
        float small = ((TextView) trick.findViewById(R.id.txt_text)).getTextSize();

        Intent intent = clickMenu(9);
        UserSettingActivity settings = open(UserSettingActivity.class, intent);
        // Whatever its key says, this list preference sets the trick text size: value 1 by
        // default, and 3 gives larger text.
        ListPreference size = (ListPreference) settings.findPreference("prefSyncFrequency");
        assertEquals("1", size.getValue());
        size.setValue("3");
        // The trick screen is opened again so that it is built under the new setting.
        trick = openTrick(5, "دم کشیدن پلو");
        assertTrue(((TextView) trick.findViewById(R.id.txt_text)).getTextSize() > small);

        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // With screenOn checked by default, the main window carries FLAG_KEEP_SCREEN_ON.
        assertTrue((activity.getWindow().getAttributes().flags & keepOn) != 0);
        CheckBoxPreference screenOn = (CheckBoxPreference) settings.findPreference("screenOn");
        assertTrue(screenOn.isChecked());
        screenOn.setChecked(false);
        // The flag is applied again on resume, so a pause and resume makes the unchecked box take
        // effect.
        main.pause().resume();
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
    }

    @Test
    public void aboutRowOpensAboutScreen() {
        startMain();
        // Row 10 of the drawer opens the about screen.
        AboutUs about = open(AboutUs.class, clickMenu(10));
        // The header of the about screen shows the app name resource.
        assertEquals(about.getString(R.string.app_name), text(about, R.id.txt_header_title));
    }

    @Test
    public void telegramToastsWithoutClientAndOpensInstalledOne() {
        startMain();
        // With no Telegram package installed, the tap starts nothing and shows a toast instead.
        assertNull(clickMenu(5));
        assertEquals("برنامه تلگرام نصب نیست", ShadowToast.getTextOfLatestToast());

        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        // Installing a package under that name is enough for the menu to treat Telegram as
        // present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(telegram);
        Intent chooser = clickMenu(5);
        // With Telegram present, the tap starts a chooser that wraps an ACTION_VIEW intent bound
        // to that package.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.telegram.messenger", view.getPackage());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
    }

    @Test
    public void instagramFallsBackToWebLink() {
        MainActivity activity = startMain();
        // Only the browser can resolve, so the Instagram app intent throws and the code opens a
        // plain web link instead.
        onlyBrowserInstalled();
        app().clearNextStartedActivities();
        activity.findViewById(R.id.btn_instagram).performClick();
        Intent web = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The fallback names no package, so any browser may take it; no second intent follows it.
        assertNull(web.getPackage());
        assertEquals("http://instagram.com/example_kitchen", web.getDataString());
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void ratingScreenOpensAfterSixSecondsOnceRunsPassFive() {
        // Six runs passes the threshold of five that the rating prompt checks.
        Hi.SetRunCount(6);
        startMain();
        // Five simulated seconds are not enough, because the prompt comes after six.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(started(RatingRequestActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RatingRequestActivity rating = open(RatingRequestActivity.class, started(RatingRequestActivity.class));
        // Showing the prompt records that it was shown, which keeps it from opening on the next
        // start.
        assertTrue(Hi.IsRatingShown());

        onlyBrowserInstalled();
        // Rate opens the bazaar_link resource as a web view intent, which the fake browser
        // resolves.
        rating.findViewById(R.id.btn_rate).performClick();
        Intent web = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(rating.getString(R.string.bazaar_link), web.getDataString());
        rating.findViewById(R.id.btn_close).performClick();
        assertTrue(rating.isFinishing());

        // The first main screen is torn down before a new one starts, so the next check concerns
        // only the new start.
        main.pause().stop().destroy();
        startMain();
        // Seven seconds is past the delay, yet no prompt opens because it was shown before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(started(RatingRequestActivity.class));
    }

    @Test
    public void messageScreenOpensOnFirstRunOnly() {
        startMain();
        // On a fresh install the message screen is among the started intents, found by its class.
        MessageActivity message = open(MessageActivity.class, started(MessageActivity.class));
        assertFalse(text(message, R.id.txt_text).isEmpty());
        // Its single button closes the screen.
        message.findViewById(R.id.btn).performClick();
        assertTrue(message.isFinishing());

        main.pause().stop().destroy();
        startMain();
        // A second start of the main screen does not show the message again.
        assertNull(started(MessageActivity.class));
    }
}
