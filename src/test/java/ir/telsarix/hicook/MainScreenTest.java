/*
 * Robolectric tests for MainActivity's own pages: the category list, the food lists (favourites,
 * recent, new and search results), the what-to-cook search, the shopping list, trick groups, the
 * update banner, the campaign entry and the back key. The pages live in a ViewFlipper, where 0
 * holds categories, 1 a food list, 2 shopping, 3 trick groups and 4 the tricks of one group, and
 * page() and title() read the current one. Row helpers measure and lay out each RecyclerView
 * before reading it, because a view holder exists only for positions that are laid out. Each start
 * can store app-start info given as JSON, which lets the banner and campaign tests vary the
 * server's reply.
 */
package ir.telsarix.hicook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.farsitel.bazaar.IUpdateCheckService;
import com.google.gson.Gson;

import ir.telsarix.hicook.models.AppStartInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Controller and activity of the latest start; each call to start replaces both.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity a;

    private ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Starts the main screen as the app does after sign-up; json is the kept app-start info or null. */
    private void start(String json) {
        // A token is stored before the activity is built, so MainActivity opens in its signed-up
        // state.
        Hi.storeToken("token");
        if (json != null)
            Hi.storeLastAppStartInfo(new Gson().fromJson(json, AppStartInfoResponse.class));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
        // Idle and then clear: work posted at start runs, and the intents it started, such as the
        // first-run message, are dropped so that each test sees only its own.
        idle();
        app().clearNextStartedActivities();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private void click(int id) {
        v(id).performClick();
        idle();
    }

    private View row(int listId, int position) {
        RecyclerView list = v(listId);
        // A fixed 480 by 20000 pixel size is large enough that every row of the bundled data gets
        // laid out; for a position that is not laid out, findViewHolderForAdapterPosition returns
        // null and the next line would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int listId, int position, int textId) {
        return ((TextView) row(listId, position).findViewById(textId)).getText().toString();
    }

    private void clickRow(int listId, int position) {
        row(listId, position).performClick();
        idle();
    }

    private int count(int listId) {
        return ((RecyclerView) v(listId)).getAdapter().getItemCount();
    }

    /** Names of the food rows shown, blank slots left out. */
    private List<String> foods() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count(R.id.list_food); i++) {
            TextView name = row(R.id.list_food, i).findViewById(R.id.f_name);
            // A missing f_name view marks a blank slot row.
            if (name != null)
                names.add(name.getText().toString());
        }
        return names;
    }

    private void assertFoods(String... names) {
        List<String> shown = foods();
        // Both lists are sorted, so the check ignores display order.
        Collections.sort(shown);
        List<String> expected = new ArrayList<>(Arrays.asList(names));
        Collections.sort(expected);
        assertEquals(expected, shown);
    }

    /** Opens the drawer with its button and taps the entry at position. */
    private void menu(int position) {
        click(R.id.main_menu_btn);
        // The drawer slides open and closed with an animation; settle lets each slide finish
        // before the next step.
        settle((DrawerLayout) v(R.id.drawer_layout));
        ListView list = v(R.id.list_menu);
        // The entry view is built from the adapter and clicked with its position as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle((DrawerLayout) v(R.id.drawer_layout));
    }

    private int page() {
        return ((ViewFlipper) v(R.id.multipage)).getDisplayedChild();
    }

    private String title() {
        return ((TextView) v(R.id.txt_page_title)).getText().toString();
    }

    private void back() {
        // onKeyDown is called directly, so the activity's own back handling is tested rather than
        // the default finish.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private void search(String text) {
        ((EditText) v(R.id.edit_search1)).setText(text);
        click(R.id.btn_search2);
    }

    private Intent started() {
        return app().getNextStartedActivity();
    }

    @Test
    public void categoryMenuOpensFoodsAndRecordsRecent() {
        start(null);
        // blank slot, tricks entry, 11 active categories with a second blank slot at 12
        assertEquals(14, count(R.id.list_category));
        // Position 0 is a blank slot with empty text, and tapping it stays on page 0.
        assertEquals("", rowText(R.id.list_category, 0, R.id.c_txt));
        assertEquals("فوت و فن آشپزی", rowText(R.id.list_category, 1, R.id.c_txt));
        assertEquals("غذای اصلی", rowText(R.id.list_category, 2, R.id.c_txt));
        assertEquals("", rowText(R.id.list_category, 12, R.id.c_txt));
        assertEquals("نان", rowText(R.id.list_category, 13, R.id.c_txt));
        clickRow(R.id.list_category, 0);
        assertEquals(0, page());

        // Position 2 is the first active category, which opens page 1 titled with its name.
        clickRow(R.id.list_category, 2);
        assertEquals(1, page());
        assertEquals("غذای اصلی", title());
        // 16 foods with a blank slot before the 1st and the 16th
        assertEquals(18, count(R.id.list_food));
        assertEquals(16, foods().size());
        // Inside a single category, the category label on each food row is hidden.
        assertEquals(View.GONE, row(R.id.list_food, 1).findViewById(R.id.f_category).getVisibility());
        // Position 16 is the second blank slot among the foods, and its tap starts nothing.
        clickRow(R.id.list_food, 16);
        assertNull(started());

        String name = rowText(R.id.list_food, 1, R.id.f_name);
        clickRow(R.id.list_food, 1);
        Intent intent = started();
        assertEquals(TabsViewPagerFragmentActivity.class.getName(), intent.getComponent().getClassName());
        // Row 1 is the first food of category 1 as read from the helper, and the intent passes its
        // id as the int extra food_ID.
        Cursor c = Hi.dbHelper.GetCategoryData(1);
        c.moveToFirst();
        assertEquals(c.getInt(c.getColumnIndex("food_ID")), intent.getIntExtra("food_ID", 0));

        // Menu row 2 lists recently seen foods, which now hold only the food just opened.
        menu(2);
        assertEquals("غذاهایی که اخیرا دیده اید", title());
        assertFoods(name);

        back();
        // Row 13 is the last category, and its foods open TrialActivity rather than the recipe
        // tabs.
        clickRow(R.id.list_category, 13);
        clickRow(R.id.list_food, 1);
        assertEquals(TrialActivity.class.getName(), started().getComponent().getClassName());

        back();
        // Row 1 is the tricks entry, which leads to page 3.
        clickRow(R.id.list_category, 1);
        assertEquals(3, page());
    }

    @Test
    public void favouritesAndNewFoods() {
        start(null);
        ContentValues values = new ContentValues();
        values.put("food_favorite", 1);
        // Food 21 is marked as a favourite directly in the table before the favourites page opens.
        Hi.dbHelper.Update("_tbl_food", values, "food_ID = 21");
        menu(1);
        assertEquals("غذاهای من", title());
        assertFoods("سالاد شیرازی");
        // Mixed lists show each food's category label, unlike the list of a single category.
        assertEquals("سالاد", rowText(R.id.list_food, 1, R.id.f_category));
        assertEquals(View.VISIBLE, row(R.id.list_food, 1).findViewById(R.id.f_favor).getVisibility());

        // Menu row 3 lists new foods; the bundled data flags five.
        menu(3);
        assertEquals("غذاهایی جدید", title());
        assertEquals(5, foods().size());
        assertTrue(foods().contains("زرشک پلو با مرغ"));
        assertEquals(View.VISIBLE, row(R.id.list_food, 1).findViewById(R.id.f_new).getVisibility());
        // Marking food 4 as shown removes the checked food from the new list the next time it
        // opens.
        Hi.dbHelper.SetIsShownFood(4);
        menu(3);
        assertEquals(4, foods().size());
        assertFalse(foods().contains("زرشک پلو با مرغ"));
    }

    @Test
    public void searchByNameIngredientAndTime() {
        start(null);
        click(R.id.btn_showsearchbox);
        assertEquals(View.VISIBLE, v(R.id.slide_search).getVisibility());
        // A one-letter query is refused with a toast, and the page does not change.
        search("م");
        assertEquals(a.getString(R.string.message_search1), ShadowToast.getTextOfLatestToast());
        assertEquals(0, page());

        // A valid search hides the search panel and shows page 1 titled with the query.
        search("کباب");
        assertEquals(1, page());
        assertEquals("جستجوی: کباب", title());
        assertEquals(View.GONE, v(R.id.slide_search).getVisibility());
        assertFoods("جوجه کباب", "چلو کباب کوبیده");

        // ingredients only: barley, not the chicken kebab whose name has it
        click(R.id.btn_showsearchbox);
        ((CheckBox) v(R.id.check_search2)).setChecked(false);
        search("جو");
        assertFoods("سوپ جو");

        // chicken, and eggs, in 15 minutes or less
        click(R.id.btn_showsearchbox);
        ((RadioButton) v(R.id.radio_time1)).setChecked(true);
        search("مرغ");
        assertFoods("نیمرو");
    }

    @Test
    public void whatToCookWithTwoIngredients() {
        start(null);
        // Menu row 4 opens the search panel with its advanced part and a second ingredient field.
        menu(4);
        assertEquals(View.VISIBLE, v(R.id.slide_search).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.layout_advancesearch).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.edit_search2).getVisibility());
        ((EditText) v(R.id.edit_search2)).setText("پیاز");
        // Both ingredients must match, and only two foods contain both.
        search("مرغ");
        assertEquals(1, page());
        assertFoods("جوجه کباب", "خوراک مرغ");
    }

    @Test
    public void shoppingListAddEditDelete() {
        start(null);
        menu(8);
        assertEquals(2, page());
        assertEquals("لیست خرید", title());
        // The add button is visible on the shopping page.
        assertEquals(View.VISIBLE, v(R.id.btn_addshop).getVisibility());
        ListView list = v(R.id.list_shop);
        assertEquals(0, list.getAdapter().getCount());

        click(R.id.btn_addshop);
        Intent add = started();
        assertEquals(ShoppingActivity.class.getName(), add.getComponent().getClassName());
        // Main is paused while the form is open; the checks after resume rely on the list having
        // been reread by then.
        controller.pause();
        ShoppingActivity shop = Robolectric.buildActivity(ShoppingActivity.class, add).setup().get();
        ((EditText) shop.findViewById(R.id.txt_name)).setText("شیر");
        ((EditText) shop.findViewById(R.id.txt_mount)).setText("یک لیتر");
        shop.findViewById(R.id.btn_save).performClick();
        assertTrue(shop.isFinishing());
        controller.resume();
        idle();

        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("شیر", ((TextView) item.findViewById(R.id.g_text_item)).getText().toString());
        assertEquals("یک لیتر", ((TextView) item.findViewById(R.id.g_text_mount)).getText().toString());
        // g_ID holds the row id as text, and the edit intent must carry the same number as its int
        // extra id.
        int id = Integer.parseInt(((TextView) item.findViewById(R.id.g_ID)).getText().toString());

        item.findViewById(R.id.g_btn_editshop).performClick();
        Intent edit = started();
        assertEquals(ShoppingActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getIntExtra("id", -1));

        // Delete updates both the adapter and the table at once, without reopening the page.
        item.findViewById(R.id.g_btn_deleteshop).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, Hi.dbHelper.GetShoppingLis().getCount());
    }

    @Test
    public void tricksDownToTheTrickScreen() {
        start(null);
        menu(7);
        assertEquals(3, page());
        assertEquals("فوت و فن", title());
        // Five rows, the first a blank slot whose tap stays on page 3.
        assertEquals(5, count(R.id.list_trickcat));
        clickRow(R.id.list_trickcat, 0);
        assertEquals(3, page());
        clickRow(R.id.list_trickcat, 1);
        assertEquals(4, page());
        assertEquals("برنج و پلو", title());
        assertEquals(4, count(R.id.list_tricksubcat));
        // Row 1 of the group's list starts TrickActivity with the trick's id and title as String
        // extras.
        clickRow(R.id.list_tricksubcat, 1);
        Intent intent = started();
        assertEquals(TrickActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4", intent.getStringExtra("id"));
        assertEquals("خیس کردن برنج", intent.getStringExtra("text"));
        // Back from the tricks of a group returns to the group list, not to the categories.
        back();
        assertEquals(3, page());
    }

    @Test
    public void updateBannerFollowsAppStartInfo() {
        start(null);
        // With no app-start info kept, no banner shows.
        assertEquals(View.GONE, v(R.id.l_update).getVisibility());
        // the store's update-check service is bound, and released with the screen
        List<ServiceConnection> bound = new ArrayList<>(app().getBoundServiceConnections());
        // Exactly one service is bound at start, and destroy unbinds that same connection.
        assertEquals(1, bound.size());
        controller.destroy();
        assertEquals(bound, app().getUnboundServiceConnections());

        start("{\"lastReleasedVersion\":\"3.1.5\"}");
        // A released version of 3.1.5 does not count as newer than the installed app, while 3.2.0
        // in the next start does.
        assertEquals(View.GONE, v(R.id.l_update).getVisibility());

        start("{\"lastReleasedVersion\":\"3.2.0\"}");
        assertEquals(View.VISIBLE, v(R.id.l_update).getVisibility());
        click(R.id.b_close_update);
        // Close hides the banner for this screen only.
        assertEquals(View.GONE, v(R.id.l_update).getVisibility());

        start(null);
        // start(null) stores nothing, so the 3.2.0 info kept before still applies and the banner
        // is back on this new screen.
        assertEquals(View.VISIBLE, v(R.id.l_update).getVisibility());
        // Install starts the store app with a details link and hides the banner.
        click(R.id.b_install_pdate);
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.farsitel.bazaar", store.getPackage());
        assertTrue(store.getData().toString().startsWith("bazaar://details?id="));
        assertEquals(View.GONE, v(R.id.l_update).getVisibility());

        // a store that answers a version code shows the banner
        app().setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.farsitel.bazaar.service.UpdateCheckService.BIND").setPackage("com.farsitel.bazaar"),
                new ComponentName("com.farsitel.bazaar", "UpdateCheckService"), new IUpdateCheckService.Stub() {
                    @Override
                    public long getVersionCode(String packageName) {
                        return 316;
                    }

                    @Override
                    public IBinder asBinder() {
                        return this;
                    }
                });
        // With the kept 3.1.5 alone no banner shows, but the version code the bound store returns
        // makes it show.
        start("{\"lastReleasedVersion\":\"3.1.5\"}");
        assertEquals(View.VISIBLE, v(R.id.l_update).getVisibility());
    }

    @Test
    public void campaignEntryFollowsHouseAdMode() {
        // House ad mode 1 with a campaign address puts a campaign entry at position 0 in place of
        // the blank slot, so the list has 13 rows instead of 14.
        start("{\"lastReleasedVersion\":\"3.1.5\",\"houseAdMode\":1,\"campaignUrl2\":\"http://127.0.0.1/campaign\"}");
        assertEquals(13, count(R.id.list_category));
        assertEquals(a.getString(R.string.campaign_title), rowText(R.id.list_category, 0, R.id.c_txt));
        assertEquals("فوت و فن آشپزی", rowText(R.id.list_category, 1, R.id.c_txt));
        // Tapping the campaign entry opens its address as a view intent.
        clickRow(R.id.list_category, 0);
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/campaign", intent.getDataString());

        // mode 1 with an empty address keeps the blank slots
        start("{\"lastReleasedVersion\":\"3.1.5\",\"houseAdMode\":1,\"campaignUrl2\":\"\"}");
        assertEquals(14, count(R.id.list_category));
        assertEquals("", rowText(R.id.list_category, 0, R.id.c_txt));
        assertEquals("فوت و فن آشپزی", rowText(R.id.list_category, 1, R.id.c_txt));

        // with fewer than 10 active categories the second blank slot comes last
        ContentValues values = new ContentValues();
        values.put("category_isactive", 0);
        // Deactivating every category above id 5 leaves five active: blank, tricks entry, five
        // categories and the blank at position 7, eight rows in all.
        Hi.dbHelper.Update("_tbl_category", values, "category_ID > 5");
        start(null);
        assertEquals(8, count(R.id.list_category));
        assertEquals("", rowText(R.id.list_category, 7, R.id.c_txt));
    }

    /** Lets the drawer's slide run out and draws a frame, which settles its state. */
    private void settle(DrawerLayout drawer) {
        // One simulated second outlasts the slide; computeScroll then applies the last step, so
        // the drawer reports its final open or closed state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
    }

    @Test
    public void backKeyStepsBack() {
        start(null);
        click(R.id.btn_showsearchbox);
        // Back first closes an open search panel.
        back();
        assertEquals(View.GONE, v(R.id.slide_search).getVisibility());

        DrawerLayout drawer = v(R.id.drawer_layout);
        click(R.id.main_menu_btn);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        // With the drawer open, back closes it.
        back();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));

        clickRow(R.id.list_category, 2);
        // Back from a food list returns to page 0 and starts nothing.
        back();
        assertEquals(0, page());
        assertNull(started());
        back();
        // Back on the category page starts a home intent.
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME));

        // other keys, such as volume, keep their default handling
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }
}
