/*
 * Drives TabsViewPagerFragmentActivity under Robolectric on the bundled database rows. It checks
 * what the three tabs show, that the ingredient and step tabs close the cursors they query, and
 * the favourite star. It also checks the share chooser, the path from an ingredient to a
 * shopping-list row, and the text-size preference. Every test opens a food through open, which
 * builds the activity from the same extras MainActivity sends and then idles the main looper, so
 * posted work has run before any view is read.
 */
package ir.telsarix.hicook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The recipe screen on the bundled rows (ids from src/main/sql/hicook.sql). */
@RunWith(RobolectricTestRunner.class)
public class RecipeScreenTest {

    // food 4: chef, time 90, count 4, ingredients, steps and points; food 21: time 0, not a favourite
    static final String NAME = "زرشک پلو با مرغ", INGREDIENT = "برنج", MOUNT = "3 پیمانه",
            STEP = "مرغ را بپزید.", POINT = "زرشک را زود بردارید تا نسوزد.", HEADING = "نکات قابل توجه :";

    // as MainActivity opens a food
    private TabsViewPagerFragmentActivity open(int foodId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabsViewPagerFragmentActivity.class);
        intent.putExtra("AppCall", true);
        intent.putExtra("food_ID", foodId);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // tab views are attached and can be found from the window.
        TabsViewPagerFragmentActivity activity = Robolectric.buildActivity(TabsViewPagerFragmentActivity.class, intent).setup().get();
        // Without this idle, work posted during setup, such as list layout, may not have run, and
        // getChildAt on the lists could return null.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The cast is unchecked: an id that is absent or not a TextView fails the test with a
     * NullPointerException or ClassCastException, not an assertion message.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(TabsViewPagerFragmentActivity a, int id) {
        return (RecyclerView) a.findViewById(id);
    }

    @Test
    public void threeTabsShowDetailsIngredientsAndStepsWithPoints() {
        TabsViewPagerFragmentActivity a = open(4);
        // Labels are looked up on the whole decor view, so each assertion finds its view on
        // whichever tab page holds it.
        assertEquals("مشخصات", text(a.getWindow().getDecorView(), R.id.tabs_btn1));
        assertEquals(NAME, text(a.getWindow().getDecorView(), R.id.lbl_title));
        assertEquals("سرآشپز: مریم رضایی", text(a.getWindow().getDecorView(), R.id.lbl_source));
        // The time 90 is shown with its unit in the same label, while the count 4 is bare and its
        // unit sits in lbl4.
        assertEquals("90 دقیقه", text(a.getWindow().getDecorView(), R.id.lbl_time));
        assertEquals("4", text(a.getWindow().getDecorView(), R.id.tab1_lbl_count));
        assertEquals("نفر", text(a.getWindow().getDecorView(), R.id.lbl4));
        // The panel is visible here because food 4 has a non-zero time; lines below check the
        // opposite case with food 21.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tab1_timepanel).getVisibility());

        RecyclerView ingredients = list(a, R.id.list_ingredient);
        // Child 0 is the first laid-out row, which is the first ingredient because the list is
        // still scrolled to the top after setup.
        assertEquals(INGREDIENT, text(ingredients.getChildAt(0), R.id.ingredient_txt_name));
        assertEquals(MOUNT, text(ingredients.getChildAt(0), R.id.ingredient_txt_value));

        // Clicking the third tab button must move the pager to index 2, and the idle lets the page
        // change and the step list lay out before it is read.
        a.findViewById(R.id.tabs_btn3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) a.findViewById(R.id.tabs_pager)).getCurrentItem());
        RecyclerView steps = list(a, R.id.list_step);
        assertEquals("1-", text(steps.getChildAt(0), R.id.step_txt_number));
        assertEquals(STEP, text(steps.getChildAt(0), R.id.step_txt_value));
        // Each row adds number, text and '|', for example "1-" then STEP then '|', so a heading
        // row and the point after it appear next to each other in one string. getChildCount only
        // counts laid-out rows, so the point must be among them.
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < steps.getChildCount(); i++) {
            View row = steps.getChildAt(i);
            all.append(text(row, R.id.step_txt_number)).append(text(row, R.id.step_txt_value)).append('|');
        }
        // the heading carries no number, the point after it is numbered from 1 again
        assertTrue(all.toString(), all.toString().contains("|" + HEADING + "|1-" + POINT + "|"));

        // A second activity is opened in the same test: food 21 has time 0, so both the first and
        // the third tab hide their time panels.
        TabsViewPagerFragmentActivity noTime = open(21);
        assertEquals(View.GONE, noTime.findViewById(R.id.tab1_timepanel).getVisibility());
        assertEquals(View.GONE, noTime.findViewById(R.id.tab3_timepanel).getVisibility());
    }

    /** Keeps each cursor the ingredient and step tabs ask for. */
    static class CursorRecorder extends DataBaseHelper {
        /**
         * Holds every cursor returned by either override, in the order they were asked for, so the
         * test can check afterwards that each one was closed.
         */
        final List<Cursor> cursors = new ArrayList<>();

        CursorRecorder() {
            // The superclass opens "HICOOKDB.sqlite" with the application context; the overrides
            // below only wrap its queries.
            super(RuntimeEnvironment.getApplication(), "HICOOKDB.sqlite");
        }

        @Override
        public Cursor GetSelect(String sql) {
            // The recorded cursor and the returned one are the same object, so when the tab closes
            // its cursor the recorder sees it closed.
            cursors.add(super.GetSelect(sql));
            return cursors.get(cursors.size() - 1);
        }

        @Override
        public Cursor GetIngredient(int foodId) {
            cursors.add(super.GetIngredient(foodId));
            return cursors.get(cursors.size() - 1);
        }
    }

    @Test
    public void ingredientAndStepTabsCloseTheirCursors() {
        CursorRecorder recorder = new CursorRecorder();
        // The recorder must be in the static Hi.dbHelper before open, or the tabs would query the
        // previous helper. Nothing here puts the old helper back.
        Hi.dbHelper = recorder;
        TabsViewPagerFragmentActivity a = open(4);
        a.findViewById(R.id.tabs_btn3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // two for the ingredients tab, three for the steps tab
        assertEquals(5, recorder.cursors.size());
        // The size check above comes first, so a query that never ran fails apart from a cursor
        // the tabs left open.
        for (Cursor c : recorder.cursors)
            assertTrue(c.isClosed());
    }

    @Test
    public void starStoresFavouriteWithToast() {
        TabsViewPagerFragmentActivity a = open(21);
        // The food row is read back right after the click with no looper idle, so the star must
        // write food_favorite = 1 during the click itself.
        a.findViewById(R.id.check_star).performClick();
        Cursor c = Hi.dbHelper.GetFood(21);
        c.moveToFirst();
        assertEquals(1, c.getInt(c.getColumnIndex("food_favorite")));
        assertEquals(a.getString(R.string.toast_1), ShadowToast.getTextOfLatestToast());
        // Only the first favourite row is read, so food 21 must come first in the result of
        // GetFavorites.
        Cursor fav = Hi.dbHelper.GetFavorites();
        fav.moveToFirst();
        assertEquals(21, fav.getInt(fav.getColumnIndex("food_ID")));
    }

    @Test
    public void shareSendsNameIngredientsStepsAndPoints() {
        TabsViewPagerFragmentActivity a = open(4);
        a.findViewById(R.id.btn_share).performClick();
        // getNextStartedActivity both returns the chooser and removes it from the queue; the send
        // intent travels inside it under EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String body = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // Each part is looked for as a substring, so the order and layout of the shared text are
        // not checked; the failure message names the missing part.
        for (String s : new String[]{NAME, INGREDIENT, MOUNT, STEP, POINT}) {
            assertTrue(s, body.contains(s));
        }
    }

    @Test
    public void ingredientOpensFilledShoppingFormAndUnitButtonOpensUnits() {
        TabsViewPagerFragmentActivity a = open(4);
        RecyclerView ingredients = list(a, R.id.list_ingredient);
        // the trailing blank slot opens nothing
        ingredients.getChildAt(ingredients.getChildCount() - 1).performClick();
        // A null here shows the blank slot's click started nothing, which also leaves the queue
        // empty for the real click below.
        assertNull(shadowOf(a).getNextStartedActivity());

        ingredients.getChildAt(0).performClick();
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(ShoppingActivity.class.getName(), shop.getComponent().getClassName());
        // The form is built from the exact intent the ingredient click produced, so the name and
        // amount checked next are what the click passed along.
        ShoppingActivity form = Robolectric.buildActivity(ShoppingActivity.class, shop).setup().get();
        assertEquals(INGREDIENT, text(form.getWindow().getDecorView(), R.id.txt_name));
        assertEquals(MOUNT, text(form.getWindow().getDecorView(), R.id.txt_mount));
        form.findViewById(R.id.btn_save).performClick();
        Cursor c = Hi.dbHelper.GetShoppingLis();
        c.moveToFirst();
        // A count of 1 needs the shopping list to be empty before the save, so any other row
        // already stored in this database would fail this check.
        assertEquals(1, c.getCount());
        assertEquals(INGREDIENT, c.getString(c.getColumnIndex("shopping_item")));

        // The unit button is clicked on the recipe activity, not on the shopping form.
        a.findViewById(R.id.btn_unit).performClick();
        assertEquals(UnitActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private float stepTextSize(String pref) {
        // commit() writes the value at once, before open builds the activity, so the step rows see
        // the new value when they are bound.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("prefSyncFrequency", pref).commit();
        TabsViewPagerFragmentActivity a = open(4);
        // getTextSize gives pixels, so the two settings are compared in the same unit.
        return ((TextView) list(a, R.id.list_step).getChildAt(0).findViewById(R.id.step_txt_value)).getTextSize();
    }

    @Test
    public void largerTextSizeSettingGivesLargerStepText() {
        float small = stepTextSize("1");
        float large = stepTextSize("3");
        // Only the order of the two sizes is asserted: any growth passes, but equal sizes fail.
        assertTrue(small + " < " + large, large > small);
    }
}
