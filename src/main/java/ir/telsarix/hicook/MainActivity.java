/*
 * Runs the main screen of a cooking app: one ViewFlipper whose pages 0 to 4 hold the category
 * list, a food list, the shopping list, trick categories and trick subcategories, plus a
 * right-side drawer menu and a sliding search panel. onCreate reads the cached start info, binds
 * to the store's update-check service, wires every view in Initialize and then builds the
 * category, drawer and trick lists from Hi.dbHelper cursors. Category clicks, drawer entries and
 * searches each produce a cursor that fillFood turns into FoodListAdapter rows before switching to
 * page 1. The fields IsListFromCategory and isRecent are set by whichever source fills the list,
 * and fillFood's adapter and click handler read them. The back key unwinds the panel, the drawer
 * and then the pages, and onDestroy releases the service binding.
 */
package ir.telsarix.hicook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.farsitel.bazaar.IUpdateCheckService;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import ir.telsarix.hicook.adapters.CategoryAdapter;
import ir.telsarix.hicook.adapters.FoodListAdapter;
import ir.telsarix.hicook.adapters.TrickCategoryAdapter;
import ir.telsarix.hicook.adapters.TrickSubAdapter;
import ir.telsarix.hicook.managers.AppStartInfoManager;
import ir.telsarix.hicook.managers.UserActionManager;
import ir.telsarix.hicook.models.AppStartInfoResponse;
import ir.telsarix.hicook.models.CategoryModel;
import ir.telsarix.hicook.models.FoodModel;
import ir.telsarix.hicook.models.TrickSubModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class MainActivity extends Activity
{
	/**
	 * Tag shared by the lifecycle logs and the update-service logs.
	 */
	private static final String TAG = "UpdateCheck";

	private DisplayMetrics metrics;

	/**
	 * Set once in Initialize to slideSize times the screen width in pixels; for example, a
	 * 1080-pixel-wide screen gives 1080 * 0.3 = 324.
	 */
	private int panelWidth;
	float slideSize;
	/**
	 * Starts at 1 in Initialize and becomes the id of each clicked real category;
	 * onSaveInstanceState writes it out only while the food page is showing.
	 */
	int selected_category = 0;
	int selected_food = 0;
	int selected_food_index = -1;
	/**
	 * Holds the clicked drawer position only while ON_list_menu_CLICK runs; it is reset to -1
	 * before the handler returns.
	 */
	int lastSelectedMenuIndex = -1;
	/**
	 * True when the food list came from a category and false for search, favorites, recent and
	 * new; it is passed to FoodListAdapter, so each list source must set it before calling
	 * fillFood.
	 */
	boolean IsListFromCategory = true;

	/**
	 * True only while the recent list is shown; the food click handler skips
	 * Hi.dbHelper.AddToRecent while it is set.
	 */
	Boolean isRecent;
	DrawerLayout mDrawer;
	DisplayImageOptions foodListOption;
	/**
	 * Reallocated by fillFood with one slot per cursor row each time a list is built.
	 */
	Bitmap bitmapCatch[];

	/**
	 * Request code for the settings screen; onActivityResult only passes the result to the
	 * superclass.
	 */
	private static final int RESULT_SETTINGS = 1;

	ViewFlipper multiPage;
	RecyclerView list_food;
	RecyclerView list_category;
	RecyclerView list_tricksubcat;
	RecyclerView list_trickcat;
	ListView list_menu;
	ListView list_shopping;
	TextView txt_page_title;
	LinearLayout slideSearch;

	EditText edit_Search1,edit_Search2,edit_Search3,edit_Search4;
	CheckBox check_search1,check_search2;
	RadioButton radio_time1,radio_time2,radio_time3,radio_time4;
	EditText search_box;
	TextView main_title;
	ImageButton btn_advancesearch, btn_showsearchbox, btn_instagram, btn_addshop;
	ImageButton btn_search2;
	ImageButton bCloseUpdate,menuViewButton;
	Button bInstallUpdate;
	LinearLayout layout_advancesearch,layout_searchon;
	View lUpdate;
	/**
	 * Cached start info from AppStartInfoManager, or null when there is none; it drives the update
	 * banner and the campaign entry in the category list, and makeCategoryMenu reads it again.
	 */
	AppStartInfoResponse appStartInfoResponse = null;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The refresh is requested first, and the read that follows takes whatever info the
		// manager holds at this moment.
		AppStartInfoManager.getInstance().updateOnlineIfNeccesary();
		appStartInfoResponse = AppStartInfoManager.getInstance()
				.getLastAppStartInfo();

		// The connection callback runs on the main thread only after onCreate returns, so lUpdate,
		// which Initialize assigns, is set by the time the callback shows the banner.
		initService();
		// Obtain the shared Tracker instance.
		Hi.getDefaultTracker().setScreenName("MainActivity");
		Hi.getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());

		// Initialize must come before the three list builders, because they fill list_menu,
		// list_category and list_trickcat, which it looks up.
		Initialize();
		showMessageIfNessecary();

		makeMainMenu();
		makeCategoryMenu();
		makeTrickCategory();

		Log.d(TAG, "onCreate");
	}

	/**
	 * Starts MessageActivity over this screen only when Hi.GetRunCount() returns exactly 1.
	 */
	public void showMessageIfNessecary() {
		if (Hi.GetRunCount() == 1) {
			startActivity(new Intent(this, MessageActivity.class));
		}
	}
	/**
	 * Shared by all four search fields: the keyboard's search action runs performSearch and
	 * returns true to consume the event, and any other action returns false so the field handles
	 * it normally.
	 */
	TextView.OnEditorActionListener OnTextViewAction = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			if (actionId == EditorInfo.IME_ACTION_SEARCH)
			{
				performSearch();
				return true;
			}
			return false;
		}
	};

	/**
	 * Looks up and wires all views, sizes the panel, sets up the update banner and the delayed
	 * rating prompt, and ends in default search mode. The checkbox listeners refer to each other
	 * before both are assigned; they fire only on a change, and the first change comes from
	 * MakeDefaultSearch at the end, after both boxes are assigned.
	 */
	public void Initialize()
	{
		// The same setting is applied again in onResume, so a change made on another screen takes
		// effect on return.
		Hi.SetScreenOnOff(this, Hi.IsScreenModeOn());

		mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		lastSelectedMenuIndex = -1;
		selected_category = 1;
		isRecent = false;

		txt_page_title = (TextView) findViewById(R.id.txt_page_title);
		txt_page_title.setTypeface(Hi.TypeFace_Yekan);

		// Must follow the txt_page_title lookup, since SetPageTitle writes straight to that view.
		SetPageTitle("");
		btn_addshop = (ImageButton) findViewById(R.id.btn_addshop);
		// Hidden on every page except the shopping list; ShowShoppingPage shows it and the other
		// page methods hide it again.
		btn_addshop.setVisibility(View.GONE);
		btn_addshop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Hi.hiContext, ShoppingActivity.class);
				startActivity(intent);
			}
		});
		btn_search2 = (ImageButton) findViewById(R.id.btn_search2);
		btn_search2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				performSearch();
			}
		});
		layout_advancesearch = (LinearLayout) findViewById(R.id.layout_advancesearch);
		layout_searchon = (LinearLayout) findViewById(R.id.layout_searchon);
		btn_advancesearch = (ImageButton) findViewById(R.id.btn_advancesearch);
		btn_advancesearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Switching mode in either direction clears all four fields and resets both
				// checkboxes.
				if (layout_advancesearch.getVisibility() == View.VISIBLE)
					MakeDefaultSearch();
				else
					MakeAdvanceSearch();
			}
		});

		slideSearch = (LinearLayout) findViewById(R.id.slide_search);
		btn_showsearchbox = (ImageButton) findViewById(R.id.btn_showsearchbox);
		btn_instagram = (ImageButton) findViewById(R.id.btn_instagram);
		list_category = (RecyclerView) findViewById(R.id.list_category);
		list_trickcat = (RecyclerView) findViewById(R.id.list_trickcat);
		list_tricksubcat = (RecyclerView) findViewById(R.id.list_tricksubcat);
		list_shopping = (ListView) findViewById(R.id.list_shop);
		list_menu = (ListView) findViewById(R.id.list_menu);
		list_menu.setOnItemClickListener(ON_list_menu_CLICK);
		list_food = (RecyclerView) findViewById(R.id.list_food);
		multiPage = (ViewFlipper) findViewById(R.id.multipage);

		// The panel starts collapsed; IsSearchExpanded treats any visibility other than GONE as
		// expanded.
		slideSearch.setVisibility(View.GONE);

		btn_showsearchbox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (slideSearch.getVisibility() == View.GONE)
				{
					// Checks the fourth time option each time the panel opens; GetSearchData adds
					// a time filter only for options 1 to 3, so a fresh search has no time limit.
					radio_time4.setChecked(true);
					ExpandSearch();
				}
				else
					CollapseSearch();
			}
		});

		btn_instagram.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserActionManager.StoreUserAction(UserActionManager.ACTION_InstagramActionClick);
				// The intent is first limited to the Instagram app package; if that app is
				// missing, startActivity throws ActivityNotFoundException and the catch opens the
				// web link in any viewer.
				Uri uri = Uri.parse("http://instagram.com/_u/example_kitchen");
				Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

				likeIng.setPackage("com.instagram.android");

				try {
					startActivity(likeIng);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://instagram.com/example_kitchen")));
				}
			}
		});

		menuViewButton = (ImageButton) findViewById(R.id.main_menu_btn);
		menuViewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleDrawer();
			}
		});

		slideSize = (float) 0.3;
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		panelWidth = (int) (metrics.widthPixels * slideSize);
		((TextView) findViewById(R.id.txt_z)).setTypeface(Hi.TypeFace_Yekan);
		((TextView) findViewById(R.id.txt_search1)).setTypeface(Hi.TypeFace_Yekan);
		((TextView) findViewById(R.id.txt_search2)).setTypeface(Hi.TypeFace_Yekan);
		((TextView) findViewById(R.id.txt_header_sumary)).setTypeface(Hi.TypeFace_Yekan);
		((TextView) findViewById(R.id.txt_header_title)).setTypeface(Hi.TypeFace_Yekan);
		edit_Search1 = (EditText) findViewById(R.id.edit_search1);
		edit_Search1.setTypeface(Hi.TypeFace_Yekan);
		edit_Search2 = (EditText) findViewById(R.id.edit_search2);
		edit_Search2.setTypeface(Hi.TypeFace_Yekan);
		edit_Search3 = (EditText) findViewById(R.id.edit_search3);
		edit_Search3.setTypeface(Hi.TypeFace_Yekan);
		edit_Search4 = (EditText) findViewById(R.id.edit_search4);
		edit_Search4.setTypeface(Hi.TypeFace_Yekan);
		// Fields 2 to 4 keep fixed hints, while the hint of field 1 is set by MakeAdvanceSearch
		// and MakeDefaultSearch.
		edit_Search2.setHint("ماده دوم");
		edit_Search3.setHint("ماده سوم");
		edit_Search4.setHint("ماده چهارم");

		edit_Search1.setOnEditorActionListener(OnTextViewAction);
		edit_Search2.setOnEditorActionListener(OnTextViewAction);
		edit_Search3.setOnEditorActionListener(OnTextViewAction);
		edit_Search4.setOnEditorActionListener(OnTextViewAction);

		check_search1 = (CheckBox) findViewById(R.id.check_search1);
		// Together with the matching listener on check_search2, this keeps at least one box
		// checked: unchecking either box checks the other.
		check_search1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (!isChecked)
				{
					check_search2.setChecked(true);
					check_search2.invalidate();
				}
			}
		});
		check_search2 = (CheckBox) findViewById(R.id.check_search2);
		check_search2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (!isChecked)
				{
					check_search1.setChecked(true);
					check_search1.invalidate();
				}
			}
		});

		radio_time1 = (RadioButton) findViewById(R.id.radio_time1);
		radio_time2 = (RadioButton) findViewById(R.id.radio_time2);
		radio_time3 = (RadioButton) findViewById(R.id.radio_time3);
		radio_time4 = (RadioButton) findViewById(R.id.radio_time4);

		lUpdate = findViewById(R.id.l_update);
		// The banner shows when the cached last released version is greater than "3.1.5" by
		// case-insensitive string comparison; the update service can still show it later in
		// onServiceConnected.
		if (appStartInfoResponse != null
				&& appStartInfoResponse.getLastReleasedVersion()
						.compareToIgnoreCase("3.1.5") > 0) {
			lUpdate.setVisibility(View.VISIBLE);
		} else {
			lUpdate.setVisibility(View.GONE);
		}

		Button bInstallUpdate = (Button) findViewById(R.id.b_install_pdate);
		ImageButton bCloseUpdate = (ImageButton) findViewById(R.id.b_close_update);

		bCloseUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lUpdate.setVisibility(View.GONE);
			}
		});

		bInstallUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				// Opens the app's details page in the store app by fixing the package, then hides
				// the banner.
				i.setData(Uri.parse("bazaar://details?id=ir.example.hicook"));
				i.setPackage("com.farsitel.bazaar");
				startActivity(i);

				lUpdate.setVisibility(View.GONE);
			}
		});

		bInstallUpdate.setTypeface(Hi.TypeFace_Yekan);
		((TextView) findViewById(R.id.tv_update)).setTypeface(Hi.TypeFace_Yekan);

		// After more than 5 runs, and only if Hi.IsRatingShown() is false, the rating screen opens
		// 6000 ms later through a Handler posted from this main-thread call.
		if (Hi.GetRunCount() > 5 && !Hi.IsRatingShown())
		{
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent i = new Intent(MainActivity.this, RatingRequestActivity.class);
					startActivity(i);
				}
			}, 6000);
		}

		// Sets the starting search mode; it must come after all four fields and both checkboxes
		// are assigned, because it writes to each of them.
		MakeDefaultSearch();
		// Loading, empty-URI and failed images all use the app picture, results are cached in
		// memory and on disk, and RGB_565 stores 2 bytes per pixel instead of the 4 used by
		// ARGB_8888.
		foodListOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_img)
				.showImageForEmptyUri(R.drawable.app_img).showImageOnFail(R.drawable.app_img).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}
	/**
	 * Drawer entry 4: switches to ingredient mode before opening the panel, so the panel opens
	 * with cleared fields.
	 */
	public void OnSearchMenuClick(){
		MakeAdvanceSearch();
		ExpandSearch();
	}
	/**
	 * The drawer is attached to the right edge, so every open, close and check here uses
	 * Gravity.RIGHT.
	 */
	public void toggleDrawer() {
		if (mDrawer.isDrawerOpen(Gravity.RIGHT)) {
			mDrawer.closeDrawer(Gravity.RIGHT);
		} else {
			mDrawer.openDrawer(Gravity.RIGHT);
		}
	}
	/**
	 * Ingredient mode: field 2 and the advanced layout show and the check row hides; GetSearchData
	 * then ignores the checkboxes and uses the fields as separate ingredients.
	 */
	private void MakeAdvanceSearch()
	{
		edit_Search2.setVisibility(View.VISIBLE);
		layout_advancesearch.setVisibility(View.VISIBLE);
		layout_searchon.setVisibility(View.GONE);

		edit_Search1.setHint("ماده اول");

		edit_Search1.setText("");
		edit_Search2.setText("");
		edit_Search3.setText("");
		edit_Search4.setText("");
		// Setting check_search2 to false fires its listener, which checks check_search1 again;
		// that box is already checked, so the state stays first-only.
		check_search1.setChecked(true);
		check_search2.setChecked(false);

		btn_advancesearch.setImageResource(R.drawable.icon_up);
	}

	/**
	 * Single-field mode: both boxes checked, so GetSearchData matches each word against food names
	 * or ingredient names.
	 */
	private void MakeDefaultSearch()
	{
		edit_Search2.setVisibility(View.GONE);
		layout_advancesearch.setVisibility(View.GONE);
		layout_searchon.setVisibility(View.VISIBLE);
		edit_Search1.setHint("جستجو");

		edit_Search1.setText("");
		edit_Search2.setText("");
		edit_Search3.setText("");
		edit_Search4.setText("");
		check_search1.setChecked(true);
		check_search2.setChecked(true);

		btn_advancesearch.setImageResource(R.drawable.icon_down);
	}


	// Strips quote and separator characters and normalizes Arabic yeh/kaf to their Persian forms
	private void MakeSearchFieldsValid()
	{
		// The "" prefix turns the Editable into a String; field 1 is cleaned in both modes, fields
		// 2 to 4 only in ingredient mode.
		String txt = "" + edit_Search1.getText();
		txt = txt.replace("'", "");
		txt = txt.replace("\"", "");
		txt = txt.replace(".", "");
		txt = txt.replace(";", "");
		txt = txt.replace("\u064a", "\u06cc");
		txt = txt.replace("\u0643", "\u06a9");
		// Writing the cleaned text back lets IsSearchValueLegal, getSearchDataForAction and
		// GetSearchData, which all read the fields, see it.
		edit_Search1.setText(txt);

		if (layout_advancesearch.getVisibility() == View.VISIBLE)
		{
			txt = "" + edit_Search2.getText();
			txt = txt.replace("'", "");
			txt = txt.replace("\"", "");
			txt = txt.replace(".", "");
			txt = txt.replace(";", "");
			txt = txt.replace("\u064a", "\u06cc");
			txt = txt.replace("\u0643", "\u06a9");
			edit_Search2.setText(txt);

			txt = "" + edit_Search3.getText();
			txt = txt.replace("'", "");
			txt = txt.replace("\"", "");
			txt = txt.replace(".", "");
			txt = txt.replace(";", "");
			txt = txt.replace("\u064a", "\u06cc");
			txt = txt.replace("\u0643", "\u06a9");
			edit_Search3.setText(txt);

			txt = "" + edit_Search4.getText();
			txt = txt.replace("'", "");
			txt = txt.replace("\"", "");
			txt = txt.replace(".", "");
			txt = txt.replace(";", "");
			txt = txt.replace("\u064a", "\u06cc");
			txt = txt.replace("\u0643", "\u06a9");
			edit_Search4.setText(txt);
		}
	}

	/**
	 * True when any field has at least 2 characters, spaces included; "a" in field 1 with the rest
	 * empty gives false, while " a" gives true.
	 */
	public boolean IsSearchValueLegal()
	{
		return edit_Search1.getText().length() >= 2 || edit_Search2.getText().length() >= 2
				|| edit_Search3.getText().length() >= 2 || edit_Search4.getText().length() >= 2;
	}

	/**
	 * Joins field 1 with each non-empty later field using "_"; for example "rice", "", "egg", ""
	 * gives "rice_egg".
	 */
	private String getSearchDataForAction() {
		String result = "" + edit_Search1.getText()
				+ (edit_Search2.getText().toString().equals("") ? ""
						: "_" + edit_Search2.getText())
				+ (edit_Search3.getText().toString().equals("") ? ""
						: "_" + edit_Search3.getText())
				+ (edit_Search4.getText().toString().equals("") ? ""
						: "_" + edit_Search4.getText());
		return result;
	}

	/**
	 * The order matters: fields are cleaned first so the logged text and the length check see the
	 * cleaned values, and the action is logged even for searches that are then refused.
	 */
	private void performSearch() {
		MakeSearchFieldsValid();

		UserActionManager.StoreUserAction(UserActionManager.ACTION_Search, getSearchDataForAction());

		if (!IsSearchValueLegal())
		{
			CustomToast ct = new CustomToast();
			ct.Show(R.string.message_search1);
			return;
		}

		IsListFromCategory = false;
		// Returns null in ingredient mode when no field keeps 2 characters once its spaces are
		// removed (a field of " a" passes the check above but not this one); fillFood then returns
		// without changing the list, while the title and panel below still update.
		Cursor cursor = GetSearchData();
		isRecent = false;
		fillFood(cursor);
		if (layout_advancesearch.getVisibility() == View.GONE)
		{
			// Set after fillFood, because ShowFoodPage inside it clears the title.
			SetPageTitle("جستجوی: " + edit_Search1.getText());
		} else {
			SetPageTitle("");
		}

		CollapseSearch();
	}

	/**
	 * Builds the category list from active rows. Ids carry the meaning: -2 is the campaign entry,
	 * -1 the cooking-tricks entry, 0 a placeholder and any positive id a real category, and the
	 * click handler below branches on them.
	 */
	private void makeCategoryMenu()
	{
		Cursor cursor = Hi.dbHelper.GetSelect("select * from _tbl_category WHERE category_isactive=1");
		cursor.moveToFirst();
		int id = cursor.getColumnIndex("category_ID");
		int name = cursor.getColumnIndex("category_name");

		List<CategoryModel> items = new ArrayList();

		appStartInfoResponse = AppStartInfoManager.getInstance()
				.getLastAppStartInfo();
		CategoryModel trickCat = new CategoryModel();
		trickCat.setId(-1);

		// The tricks entry goes in before the loop, so it sits ahead of all real categories; its
		// name is set afterwards through the same object reference.
		items.add(0, trickCat);

		trickCat.setName("فوت و فن آشپزی");
		for (int i = 0; i < cursor.getCount(); i++)
		{
			CategoryModel item = new CategoryModel();
			item.setId(cursor.getInt(id));
			item.setName(cursor.getString(name));
			items.add(item);
			cursor.moveToNext();
		}

		// With house ad mode 1 and a non-empty second campaign URL, the campaign entry takes
		// position 0 and no placeholders are added.
		if (appStartInfoResponse != null
				&& appStartInfoResponse.getHouseAdMode() == 1
				&& !"".equals(appStartInfoResponse.getCampaignUrl2())) {
			CategoryModel goAdModel = new CategoryModel();
			goAdModel.setId(-2);
			items.add(0, goAdModel);
		} else {

			CategoryModel emptyitem_first = new CategoryModel();
			emptyitem_first.setId(0);

			CategoryModel emptyitem_second = new CategoryModel();
			emptyitem_first.setId(0);

			items.add(0, emptyitem_first);
			// The second placeholder ends up at position 12 of the final list, or last when
			// fewer than 10 categories are active.
			items.add(Math.min(12, items.size()), emptyitem_second);
		}
		// The category rows have already been copied into models, so the helper can be closed
		// before the adapter is built.
		Hi.dbHelper.close();
		CategoryAdapter adapter = new CategoryAdapter(this, items);
		list_category.setLayoutManager(new LinearLayoutManager(this));
		list_category.setAdapter(adapter);
		adapter.setOnClickListener(new CategoryAdapter.OnClickListener() {
			@Override
			public void onClick(View view, int position, CategoryModel model) {
				// The campaign link opens in any viewer; if none can handle it, the
				// ActivityNotFoundException is swallowed and the click does nothing.
				if(model.getId() == -2) {
					UserActionManager
							.StoreUserAction(UserActionManager.ACTION_Campaign1Click);
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(appStartInfoResponse.getCampaignUrl2())));
					} catch (ActivityNotFoundException ex) {
					}
				}
				else if(model.getId() == -1){
					UserActionManager
							.StoreUserAction(
									UserActionManager.ACTION_CategoryClick,
									model.getId() + "");
					ShowTrick();
				} else {
					UserActionManager
							.StoreUserAction(
									UserActionManager.ACTION_CategoryClick, model.getId() +  "");
					// The id is stored before AfterCategorySelect reads it, and the title is set
					// last because fillFood's ShowFoodPage clears it.
					selected_category = model.getId();
					AfterCategorySelect();
					SetPageTitle(model.getName() + "");
				}
			}
		});
	}
	/**
	 * Loads the top-level tricks with GetTrick(0) and wraps them between two id-0 placeholders,
	 * one first and one last.
	 */
	private void makeTrickCategory()
	{
		Cursor cursor = Hi.dbHelper.GetTrick(0);
		cursor.moveToFirst();
		int id = cursor.getColumnIndex("trick_ID");
		int name = cursor.getColumnIndex("trick_name");

		List<CategoryModel> items = new ArrayList();
		CategoryModel emptyModel = new CategoryModel();
		emptyModel.setId(0);

		items.add(emptyModel);

		for (int i = 0; i < cursor.getCount(); i++)
		{
			CategoryModel item = new CategoryModel();
			item.setId(cursor.getInt(id));
			item.setName(cursor.getString(name));
			items.add(item);
			cursor.moveToNext();
		}
		Hi.dbHelper.close();

		CategoryModel emptyModel2 = new CategoryModel();
		emptyModel2.setId(0);
		items.add(emptyModel2);
		TrickCategoryAdapter adapter = new TrickCategoryAdapter(this, items);
		list_trickcat.setLayoutManager(new LinearLayoutManager(this));
		list_trickcat.setAdapter(adapter);
		adapter.setOnClickListener(new TrickCategoryAdapter.OnClickListener() {
			@Override
			public void onClick(View view, int position, CategoryModel model) {
				// FillTrickSubcat reloads the children of the clicked id, page 4 then shows them,
				// and the title stays set because ShowTrickSubCat does not touch it.
				FillTrickSubcat(model.getId());
				ShowTrickSubCat();
				SetPageTitle(model.getName() + "");
			}
		});
	}

	/**
	 * Lists the tricks under the given parent id, inserting an id-0 placeholder before rows 0, 15,
	 * 30 and so on; for example, 20 rows give 22 items, with placeholders at positions 0 and 16.
	 */
	private void FillTrickSubcat(int id)
	{
		Cursor cursor = Hi.dbHelper.GetTrick(id);
		cursor.moveToFirst();
		int ID = cursor.getColumnIndex("trick_ID");
		int name = cursor.getColumnIndex("trick_name");

		List<TrickSubModel> items = new ArrayList<>();
		for (int i = 0; i < cursor.getCount(); i++)
		{
			if (i % 15 == 0)
			{
				TrickSubModel emptyItem = new TrickSubModel();
				emptyItem.setId(0);
				items.add(emptyItem);
			}

			TrickSubModel item = new TrickSubModel();
			item.setId(cursor.getInt(ID));
			item.setName(cursor.getString(name));

			items.add(item);

			cursor.moveToNext();
		}
		Hi.dbHelper.close();
		TrickSubAdapter adapter = new TrickSubAdapter(this, items);
		list_tricksubcat.setLayoutManager(new LinearLayoutManager(this));
		list_tricksubcat.setAdapter(adapter);

		adapter.setOnClickListener(new TrickSubAdapter.OnClickListener() {
			@Override
			public void onClick(View view, int position, TrickSubModel model) {
				Intent intent = new Intent(MainActivity.this, TrickActivity.class);
				// The id is passed as a String extra together with the trick name.
				intent.putExtra("id", model.getId() + "");
				intent.putExtra("text", model.getName());
				startActivity(intent);
			}
		});
	}

	/**
	 * Rebuilds the shopping list adapter from scratch, storing id, item and amount of each row as
	 * strings; it runs again after each delete and in onResume while page 2 is showing.
	 */
	private void FillShoppingList()
	{
		Cursor cursor = Hi.dbHelper.GetShoppingLis();
		cursor.moveToFirst();
		int ID = cursor.getColumnIndex("shopping_ID");
		int item = cursor.getColumnIndex("shopping_item");
		int mount = cursor.getColumnIndex("shopping_mount");

		Log.i("ShoppingList", "" + cursor.getCount());
		ArrayList<HashMap<String, ?>> items = new ArrayList<HashMap<String, ?>>();
		for (int i = 0; i < cursor.getCount(); i++)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(ID));
			map.put("item", cursor.getString(item));
			map.put("mount", cursor.getString(mount));

			items.add(map);
			cursor.moveToNext();
		}
		Hi.dbHelper.close();
		ShoppingListAdapter adapter = new ShoppingListAdapter(this, items, R.layout.g_list_item, new String[] { "id", "item",
				"mount" }, new int[] { R.id.g_ID, R.id.g_text_item, R.id.g_text_mount });

		list_shopping.setAdapter(adapter);
	}

	private int GetResource(String name)
	{
		// Looks up a drawable id by its resource name in this app's package.
		return getResources().getIdentifier(name, "drawable", getBaseContext().getPackageName());
	}

	public Bitmap GetBitmap(String name)
	{
		return BitmapFactory.decodeResource(getResources(), GetResource(name));
	}

	/**
	 * Besides setting the font, each row ties its delete and edit buttons to the row id that
	 * SimpleAdapter bound into the g_ID text view, using the button tag.
	 */
	public class ShoppingListAdapter extends SimpleAdapter
	{
		public ShoppingListAdapter(Context context, List<HashMap<String, ?>> data, int resource, String[] from, int[] to)
		{
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = super.getView(position, convertView, parent);

			Typeface tf = Hi.TypeFace_Yekan;
			TextView txt_item = (TextView) view.findViewById(R.id.g_text_item);
			TextView txt_mount = (TextView) view.findViewById(R.id.g_text_mount);
			txt_item.setTypeface(tf);
			txt_mount.setTypeface(tf);
			TextView g_ID = (TextView) view.findViewById(R.id.g_ID);
			ImageButton btn_delete = (ImageButton) view.findViewById(R.id.g_btn_deleteshop);
			ImageButton btn_edit = (ImageButton) view.findViewById(R.id.g_btn_editshop);

			// The tags are set again on every getView call, so a recycled row always carries the
			// id of the item it currently shows.
			btn_delete.setTag("" + g_ID.getText());
			btn_edit.setTag("" + g_ID.getText());

			btn_delete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int id = Integer.parseInt("" + v.getTag());
					// Deletes by the tagged id and then rebuilds the whole list, so the adapter
					// never keeps the removed row.
					Hi.dbHelper.DeleteShoppingItem(id);
					FillShoppingList();
				}
			});
			btn_edit.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int id = Integer.parseInt("" + v.getTag());
					Intent intent = new Intent(Hi.hiContext, ShoppingActivity.class);
					// The edit button passes the id as an int extra, while the add button in
					// Initialize starts ShoppingActivity with no extra.
					intent.putExtra("id", id);
					startActivity(intent);
				}
			});

			return view;
		}
	}

	/**
	 * Copies every cursor row into a FoodModel, with an id-0 placeholder before rows 0, 15, 30 and
	 * so on, closes the cursor and shows page 1. A null cursor returns at once and leaves the page
	 * and list as they were.
	 */
	private void fillFood(Cursor cursor)
	{
		if (cursor == null)
			return;
		cursor.moveToFirst();
		int idFoodName = cursor.getColumnIndex("food_name");
		int idFoodTime = cursor.getColumnIndex("food_time");
		int idFoodDificulty = cursor.getColumnIndex("food_dificulty");
		int idFoodCount = cursor.getColumnIndex("food_count");
		int idFoodRef = cursor.getColumnIndex("food_ID");
		int idFoodFavorite = cursor.getColumnIndex("food_favorite");
		int idCategoryName = cursor.getColumnIndex("category_name");
		int idPicType = cursor.getColumnIndex("food_picType");
		int idNew = cursor.getColumnIndex("food_new");
		// getColumnIndex returns -1 when a column is missing; the MatrixCursor from ingredient
		// search has no food_category_ID, so those items keep the model's default category id.
		int idCategory = cursor.getColumnIndex("food_category_ID");

		bitmapCatch = new Bitmap[cursor.getCount()];
		List<FoodModel> items = new ArrayList();
		List<HashMap<String, Object>> foodMultilines = new ArrayList();
		for (int i = 0; i < cursor.getCount(); i++)
		{
			if (i % 15 == 0)
			{
				FoodModel item = new FoodModel();
				item.setId(0);
				items.add(item);
			}

			FoodModel item = new FoodModel();
			item.setId(cursor.getInt(idFoodRef));
			item.setName(cursor.getString(idFoodName));
			item.setCount(cursor.getInt(idFoodCount));
			item.setDificulty(cursor.getInt(idFoodDificulty));
			item.setTime(cursor.getInt(idFoodTime));
			if (idCategory != -1)
				item.setCategoryId(cursor.getInt(idCategory));
			item.setCategoryName(cursor.getString(idCategoryName));
			item.setFavor(cursor.getInt(idFoodFavorite) == 1);

			item.setNew(cursor.getInt(idNew) == 1);
			item.setPicType(cursor.getInt(idPicType));

			// Time image index: cooking time in 5-minute steps, rounded up, at most 12
			int indexTime = 0;
			// For example, 23 minutes is not a multiple of 5 and gives 1 + 23 / 5 = 5, 25 minutes
			// gives exactly 5, and 70 minutes gives 14, which is capped to 12.
			if (cursor.getInt(idFoodTime) % 5 == 0)
			{

				indexTime = item.getTime() / 5;
			}
			else
			{
				indexTime = 1 + item.getTime() / 5;
			}
			if (indexTime > 12)
				indexTime = 12;
			item.setTimeImageIndex(indexTime);

			items.add(item);


			cursor.moveToNext();
		}
		// The models hold copies of every value the adapter needs, so the cursor can be closed
		// before the adapter is built.
		cursor.close();

		FoodListAdapter adapter = new FoodListAdapter(this, items, IsListFromCategory);
		list_food.setLayoutManager(new LinearLayoutManager(this));
		list_food.setAdapter(adapter);
		adapter.setOnClickListener(new FoodListAdapter.OnClickListener() {
			@Override
			public void onClick(View view, int position, FoodModel model) {
				// The click stores the food id and records it with AddToRecent unless the recent
				// list is shown, then opens TrialActivity when Hi.IsTrial is true for that id, or
				// otherwise the recipe pager with food_ID and AppCall set.
				selected_food = model.getId();
				if (!isRecent)
					Hi.dbHelper.AddToRecent(model.getCategoryId());

				if(Hi.IsTrial(model.getId())) {
					Intent intent = new Intent(MainActivity.this, TrialActivity.class);
					startActivity(intent);
				}
				else {
					Intent intent = new Intent(MainActivity.this,
							TabsViewPagerFragmentActivity.class);
					intent.putExtra("AppCall", true);
					intent.putExtra("food_ID", selected_food);
					startActivity(intent);
				}
			}
		});
		// Also clears the page title, so callers that want a title set it after fillFood returns.
		ShowFoodPage();
	}

	private void AfterCategorySelect()
	{
		// selected_category must already hold the clicked id, since it is read here to choose the
		// rows.
		Cursor cursor = Hi.dbHelper.GetCategoryData(selected_category);
		IsListFromCategory = true;
		isRecent = false;
		fillFood(cursor);
	}
	/**
	 * Each entry carries a "key" string, and ON_list_menu_CLICK dispatches on that key rather than
	 * on the position, so leaving out entries 10 and 11 does not shift the actions of the entries
	 * after them.
	 */
	private void makeMainMenu()
	{
		ArrayList<HashMap<String, ?>> items = new ArrayList<HashMap<String, ?>>();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Icon", R.drawable.menu_list_food);
		map.put("Label", "گروههای غذا");
		map.put("key", "0");
		items.add(map);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("Icon", R.drawable.menu_bookmark);
		map1.put("Label", "غذاهای من");
		map1.put("key", "1");
		items.add(map1);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("Icon", R.drawable.menu_recent);
		map2.put("Label", "آخرین غذاها");
		map2.put("key", "2");
		items.add(map2);
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("Icon", R.drawable.menu_new);
		map3.put("Label", "غذاهای جدید");
		map3.put("key", "3");
		items.add(map3);
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("Icon", R.drawable.menu_search);
		map4.put("Label", "چی بپزم؟");
		map4.put("key", "4");
		items.add(map4);
		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("Label", "کانال تلگرام");
		map5.put("Icon", R.drawable.menu_telegram);
		map5.put("key", "5");
		items.add(map5);
		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("Icon", R.drawable.menu_unit);
		map6.put("Label", "جدول تبدیل واحدها");
		map6.put("key", "6");
		items.add(map6);
		HashMap<String, Object> map7 = new HashMap<String, Object>();
		map7.put("Icon", R.drawable.menu_trick);
		map7.put("Label", "فوت و فن آشپزی");
		map7.put("key", "7");
		items.add(map7);
		HashMap<String, Object> map8 = new HashMap<String, Object>();
		map8.put("Icon", R.drawable.menu_shopping);
		map8.put("Label", "لیست خرید");
		map8.put("key", "8");
		items.add(map8);
		HashMap<String, Object> map9 = new HashMap<String, Object>();
		map9.put("Icon", R.drawable.menu_setting);
		map9.put("Label", "تنظیمات");
		map9.put("key", "9");
		items.add(map9);

		if ("GooglePlay".toLowerCase().equals("bazaar"))
		{
			HashMap<String, Object> map10 = new HashMap<String, Object>();
			map10.put("Icon", R.drawable.menu_share);
			map10.put("Label", "معرفی به دوستان");
			map10.put("key", "10");
			items.add(map10);
		}

		if ("GooglePlay".toLowerCase().equals("bazaar"))
		{
			HashMap<String, Object> map10 = new HashMap<String, Object>();
			map10.put("Icon", R.drawable.menu_star);
			map10.put("Label", "امتیاز دادن به برنامه");
			map10.put("key", "11");
			items.add(map10);
		}

		HashMap<String, Object> map10 = new HashMap<String, Object>();
		map10.put("Icon", R.drawable.menu_about_us);
		map10.put("Label", "درباره برنامه");
		map10.put("key", "12");
		items.add(map10);

		// Binds the icon and label of each map to the row views; the last argument tells
		// SpecialAdapter which text view gets the custom font.
		SpecialAdapter adapter = new SpecialAdapter(this, items, R.layout.b_list_item, new String[] { "Icon", "Label" },
				new int[] { R.id.b_img, R.id.b_txt }, R.id.b_txt);

		list_menu.setAdapter(adapter);
	}

	private void ShowCategoryPage()
	{
		// ShowCategoryPage, ShowFoodPage and ShowShoppingPage each pick a page, reset the title
		// and set which of the search and add-to-shopping buttons is visible.
		multiPage.setDisplayedChild(0);
		SetPageTitle("");
		btn_showsearchbox.setVisibility(View.VISIBLE);
		btn_addshop.setVisibility(View.GONE);

	}

	private void ShowFoodPage()
	{
		multiPage.setDisplayedChild(1);
		SetPageTitle("");
		btn_showsearchbox.setVisibility(View.VISIBLE);
		btn_addshop.setVisibility(View.GONE);
	}

	private void ShowShoppingPage()
	{
		// Page 2 is the only page that hides the search button and shows the add button.
		multiPage.setDisplayedChild(2);
		SetPageTitle("لیست خرید");
		btn_showsearchbox.setVisibility(View.GONE);
		btn_addshop.setVisibility(View.VISIBLE);
	}

	private AdapterView.OnItemClickListener ON_list_menu_CLICK = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long keyId)
		{
			lastSelectedMenuIndex = position;
			// Reads the entry's "key" string; for example, a click on "Settings" yields "9" and so
			// runs ShowSetting.
			int id = Integer.parseInt(((HashMap<?, ?>) parent.getItemAtPosition(lastSelectedMenuIndex)).get("key").toString());

			// Toggling here closes the drawer whenever it is open, before the chosen action runs.
			toggleDrawer();
			UserActionManager.StoreUserAction(
					UserActionManager.ACTION_DrawerMenuClick, id + "");

			if (id == 0)
			{
				GoCategory();
			}
			else if (id == 1)
			{
				ShowFavorites();
			}
			else if (id == 2)
			{
				ShowRecent();
			}
			else if (id == 3)
			{
				ShowNew();
			}
			else if (id == 4)
			{
				OnSearchMenuClick();
			}
			else if (id == 5)
			{
				showTelegramChannel();
			}
			else if (id == 6)
			{
				ShowUnit();
			}
			else if (id == 7)
			{
				ShowTrick();
			}
			else if (id == 8)
			{
				ShowShoppingList();
			}
			else if (id == 9)
			{
				ShowSetting();
			}
			else if (id == 10)
			{
				TellFriend();
			}
			else if (id == 11)
			{
				RatingApp();
			}
			else if (id == 12)
			{
				AboutUs();
			}

			lastSelectedMenuIndex = -1;
		}
	};

	public class SpecialAdapter extends SimpleAdapter
	{
		/**
		 * Id of the text view in each row that getView sets to the custom font.
		 */
		int sub_item;

		public SpecialAdapter(Context context, List<HashMap<String, ?>> data, int resource, String[] from, int[] to,
				int custom_item)
		{
			super(context, data, resource, from, to);
			sub_item = custom_item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = super.getView(position, convertView, parent);
			Typeface tf = Hi.TypeFace_Yekan;
			TextView t = (TextView) view.findViewById(sub_item);
			t.setTypeface(tf);

			return view;
		}
	}

	/**
	 * First tries ACTION_EDIT on the store's app link; on any exception it shows a toast and opens
	 * the web link with ACTION_VIEW instead.
	 */
	public void RatingApp()
	{
		try
		{
			String string = getResources().getString(R.string.bazaar_app_link);
			Intent intent1 = new Intent(Intent.ACTION_EDIT);
			intent1.setData(Uri.parse(string));
			startActivity(intent1);
		}
		catch (Exception e)
		{
			CustomToast ct=new CustomToast();
			ct.Show("برنامه بازار در دستگاه شما نصب نیست");

			String string = getResources().getString(R.string.bazaar_link);
			Intent intent1 = new Intent(Intent.ACTION_VIEW);
			intent1.setData(Uri.parse(string));
			startActivity(intent1);
		}
	}

	/**
	 * Shares a plain-text recommendation with the app name and store link through the system
	 * chooser.
	 */
	public void TellFriend()
	{
		String str =  "برنامه جامع آشپزی\n" + getResources().getString(R.string.app_name) + "\n" + "را برای استفاده پیشنهاد میکنم.\n"
				+ getResources().getString(R.string.cafebazaar_link);
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "برنامه جامع آشپزی " + getResources().getString(R.string.app_name));
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, str);
		startActivity(Intent.createChooser(sharingIntent, "معرفی به دوستان"));
	}

	void showTelegramChannel()
	{
		// The click is recorded before the checks, so it is counted even when no Telegram client
		// is installed.
		Hi.setTelegramClicked();
		// Tries two Telegram client packages in a fixed order and sends the channel link only to
		// the first one installed; when neither is present, a toast is shown instead.
		if (isAppAvailable(Hi.hiContext, "org.thunderdog.challegram"))
		{
			Intent telegramIntent = new Intent(Intent.ACTION_VIEW);
			telegramIntent.setData(Uri.parse("https://telegram.me/example_kitchen"));
			telegramIntent.setPackage("org.thunderdog.challegram");
			startActivity(Intent.createChooser(telegramIntent, "Join to channel"));
		}
		else if (isAppAvailable(Hi.hiContext, "org.telegram.messenger"))
		{
			Intent telegramIntent = new Intent(Intent.ACTION_VIEW);
			telegramIntent.setData(Uri.parse("https://telegram.me/example_kitchen"));
			telegramIntent.setPackage("org.telegram.messenger");
			startActivity(Intent.createChooser(telegramIntent, "Join to channel"));
		}
		else
			Toast.makeText(Hi.hiContext, "برنامه تلگرام نصب نیست", Toast.LENGTH_SHORT).show();
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
	 * exception is turned into false.
	 */
	public static boolean isAppAvailable(Context context, String appName)
	{
		PackageManager pm = context.getPackageManager();
		try
		{
			pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	public void ShowSetting()
	{
		Intent i = new Intent(getBaseContext(), UserSettingActivity.class);
		// Started for a result with RESULT_SETTINGS; onActivityResult only passes the result on to
		// the superclass.
		startActivityForResult(i, RESULT_SETTINGS);
	}

	public void AboutUs()
	{
		Intent i = new Intent(this, AboutUs.class);
		startActivity(i);
	}

	public void ShowUnit()
	{
		Intent i = new Intent(this, UnitActivity.class);
		startActivity(i);
	}

	/**
	 * Shows the category page without reloading it, since makeCategoryMenu builds that list only
	 * once in onCreate.
	 */
	public void GoCategory()
	{
		IsListFromCategory = true;
		ShowCategoryPage();
		CollapseSearch();
	}

	public void ShowShoppingList()
	{
		// The list is rebuilt before the page is shown, so the page never shows stale rows.
		FillShoppingList();
		ShowShoppingPage();
		CollapseSearch();
	}

	public void ShowTrick()
	{
		// The trick categories were built once in onCreate, so this only switches pages and sets
		// the title.
		multiPage.setDisplayedChild(3);
		SetPageTitle("فوت و فن");
		CollapseSearch();
	}

	public void ShowTrickSubCat()
	{
		// Shows whatever FillTrickSubcat loaded last; only the trick category click fills it
		// first.
		multiPage.setDisplayedChild(4);
		CollapseSearch();
	}

	/**
	 * ShowFavorites, ShowRecent and ShowNew each set both list flags, fill the list and then set
	 * the title, since fillFood clears it.
	 */
	public void ShowFavorites()
	{
		IsListFromCategory = false;
		Cursor cursor = Hi.dbHelper.GetFavorites();
		isRecent = false;
		fillFood(cursor);
		CollapseSearch();
		SetPageTitle("غذاهای من");
	}

	public void ShowRecent()
	{
		IsListFromCategory = false;
		Cursor cursor = Hi.dbHelper.GetRecent();
		// The only source that sets isRecent, so clicks in this list do not call AddToRecent.
		isRecent = true;
		fillFood(cursor);
		CollapseSearch();
		SetPageTitle("غذاهایی که اخیرا دیده اید");
	}

	public void ShowNew()
	{
		IsListFromCategory = false;
		Cursor cursor = Hi.dbHelper.GetNew();
		isRecent = false;
		fillFood(cursor);
		CollapseSearch();

		SetPageTitle("غذاهایی جدید");
	}

	/**
	 * Closes the drawer first, returns early if the panel is already open, disables the category
	 * list while the panel covers it, and gives focus and the keyboard to field 1 only once the
	 * slide-down animation ends.
	 */
	@SuppressLint("ResourceAsColor")
	public void ExpandSearch()
	{
		if (mDrawer.isDrawerOpen(Gravity.RIGHT)) {
			toggleDrawer();
		}

		if (IsSearchExpanded())
			return;
		list_category.setEnabled(false);
		slideSearch.setVisibility(View.VISIBLE);
		Animation a = AnimationUtils.loadAnimation(Hi.hiContext, R.anim.slide_search_down);
		a.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				btn_showsearchbox.setImageResource(R.drawable.close_search);
				edit_Search1.requestFocus();
				ShowKeyboard(edit_Search1);
			}
		});
		slideSearch.startAnimation(a);
	}

	/**
	 * Returns at once when the panel is already hidden, so every page switch can call it; the
	 * search icon is reset now and again when the animation ends, and the keyboard is hidden at
	 * the end.
	 */
	public void CollapseSearch()
	{
		if (!IsSearchExpanded())
			return;

		list_category.setEnabled(true);
		slideSearch.setVisibility(View.GONE);

		Animation a = AnimationUtils.loadAnimation(Hi.hiContext, R.anim.slide_search_up);
		btn_showsearchbox.setImageResource(R.drawable.ic_action_search);

		a.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				btn_showsearchbox.setImageResource(R.drawable.ic_action_search);
				HideKeyboard(edit_Search1);
			}
		});
		slideSearch.startAnimation(a);
	}

	private void ShowKeyboard(View v)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks the input method to show without forcing it.
		imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}

	private void HideKeyboard(View v)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	private Boolean IsSearchExpanded()
	{
		if (slideSearch.getVisibility() == View.GONE)
			return false;
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back is handled in this order: close the search panel, then the drawer, then step
			// back by page. Other keys go on to the default handling.
			if (slideSearch.getVisibility() == View.VISIBLE)
			{
				CollapseSearch();
			}
			else if (mDrawer.isDrawerOpen(Gravity.RIGHT)) {
				toggleDrawer();
			}
			else
				switch (multiPage.getDisplayedChild())
				{
					// From the category page, back sends the user to the home screen with a
					// launcher intent instead of finishing, so this activity stays in place.
					case 0:
						Intent a = new Intent(Intent.ACTION_MAIN);
						a.addCategory(Intent.CATEGORY_HOME);
						a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(a);
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						break;
					// Food, shopping and trick-category pages fade back to categories, while the
					// subcategory page in case 4 goes back to trick categories.
					case 1:
						multiPage.setInAnimation(getBaseContext(), R.anim.slide_in_fade);
						ShowCategoryPage();
						break;
					case 2:
						multiPage.setInAnimation(getBaseContext(), R.anim.slide_in_fade);
						ShowCategoryPage();
						break;
					case 3:
						multiPage.setInAnimation(getBaseContext(), R.anim.slide_in_fade);
						ShowCategoryPage();
						break;
					case 4:
						multiPage.setInAnimation(getBaseContext(), R.anim.slide_in_fade);
						ShowTrick();
						break;
					default:
						break;
				}
			// Every back press is consumed here, whichever branch ran.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Draws a rounded rectangle with radius Hi.corner_radiud onto a transparent ARGB_8888 bitmap
	 * of the same size, then draws the source with SRC_IN so only pixels inside that shape remain.
	 * The rectangle reaches 30 pixels below the output, so with a radius of 30 or less only the
	 * top corners show rounding.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap)
	{
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight() + 30);
		final RectF rectF = new RectF(rect);
		final float roundPx = Hi.corner_radiud;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	private Cursor GetSearchData()
	{
		// Time options 1 to 3 limit food_time to 15, 30 or 45; option 4 leaves the string empty,
		// so the time filter adds nothing.
		String time_filter = "";
		if (radio_time1.isChecked())
		{
			time_filter = " AND (_tbl_food.food_time <= 15)";
		}
		else if (radio_time2.isChecked())
		{
			time_filter = " AND (_tbl_food.food_time <= 30)";
		}
		else if (radio_time3.isChecked())
		{
			time_filter = " AND (_tbl_food.food_time <= 45)";
		}

		// Ingredient mode runs one query per ingredient and keeps the foods found for every
		// ingredient; single-field mode builds one SQL query from the words of field 1.
		if (layout_advancesearch.getVisibility() == View.VISIBLE)
		{
			String s = "" + edit_Search1.getText();
			String s2 = "" + edit_Search2.getText();
			String s3 = "" + edit_Search3.getText();
			String s4 = "" + edit_Search4.getText();

			String[] values = new String[] { s, s2, s3, s4 };


			Cursor[] data = new Cursor[4];

			int length = 0;
			for (int i = 0; i < 4; i++)
			{
				// Spaces are removed before the length check, so "a b" becomes "ab" and qualifies,
				// while " a" becomes "a" and is skipped.
				values[i] = values[i].trim().replaceAll("\\ ", "");
				if (values[i].length() >= 2)
				{
					// Qualifying values fill data from slot 0 onward; for example, fields "",
					// "rice", "x" and "egg" give data[0] for rice, data[1] for egg and length 2.
					data[length] = Hi.dbHelper.SearchIngredient(values[i], time_filter);
					Log.i("COUNT", "" +data[length] .getCount());
					length++;
				}
			}

			if (length == 0)
				return null;

			// Keep only the foods of the first ingredient that also appear for every other ingredient
			String[] columns = new String[] { "food_ID", "food_name", "food_time",
					"food_dificulty", "food_count", "food_favorite", "category_name",
					"food_picType", "food_new" };
			MatrixCursor matrixCursor = new MatrixCursor(columns);
			matrixCursor.moveToFirst();

			int idFoodName = data[0].getColumnIndex("food_name");
			int idFoodTime = data[0].getColumnIndex("food_time");
			int idFoodDificulty = data[0].getColumnIndex("food_dificulty");
			int idFoodCount = data[0].getColumnIndex("food_count");
			int idFoodRef = data[0].getColumnIndex("food_ID");
			int idFoodFavorite = data[0].getColumnIndex("food_favorite");
			int idCategoryName = data[0].getColumnIndex("category_name");
			int idPicType = data[0].getColumnIndex("food_picType");
			int idNew = data[0].getColumnIndex("food_new");

			// Each food in the first result is kept only if IsExistInData finds its food_ID in
			// every other result; for example, rice foods {1, 2, 3} and egg foods {2, 3, 5} keep
			// rows 2 and 3.
			data[0].moveToFirst();
			for (int i = 0; i < data[0].getCount(); i++)
			{
				Boolean exists = true;
				for (int j = 1; j < length; j++)
				{
					if (!Hi.dbHelper.IsExistInData(data[j], "food_ID", data[0].getString(idFoodRef)))
					{
						exists = false;
						break;
					}
				}

				if (exists)
				{
					matrixCursor.addRow(new Object[] { data[0].getInt(idFoodRef), data[0].getString(idFoodName),
							data[0].getInt(idFoodTime), data[0].getInt(idFoodDificulty), data[0].getString(idFoodCount),
							data[0].getInt(idFoodFavorite), data[0].getString(idCategoryName), data[0].getInt(idPicType),
							data[0].getInt(idNew) });
				}

				data[0].moveToNext();
			}
			// All rows are already copied into matrixCursor, so the per-ingredient cursors can be
			// closed.
			for (int j = 0; j < length; j++)
				data[j].close();

			return matrixCursor;
		}
		else
		{
			// Joins categories, their food links, foods and ingredients, giving one row per food
			// and ingredient within active categories; the GROUP BY added below brings this back
			// to one row per food.
			String query = "SELECT [_tbl_category].*, \t  [_tbl_food].*, \t  [_tbl_ingredient].[ingredient_name] "
					+ ", [_tbl_food_category].food_category_ID \t\tFROM [_tbl_category] \t\t"
					+ "  INNER JOIN [_tbl_food_category] ON [_tbl_food_category].[category_id] = \t\t    [_tbl_category].[category_ID] \t\t"
					+ "  INNER JOIN [_tbl_food] ON [_tbl_food_category].[food_ref] = \t\t    [_tbl_food].[food_ID] \t\t"
					+ "  INNER JOIN [_tbl_ingredient] ON [_tbl_food].[food_ID] = \t\t    [_tbl_ingredient].[ingredient_food_Ref]"
					+ "  WHERE ( category_isactive = 1) AND (";

			// Splits field 1 on single spaces; each word becomes a parenthesized condition, and
			// the conditions are joined with AND.
			String[] values = ("" + edit_Search1.getText()).split(" ");
			for (int i = 0; i < values.length; i++)
			{
				if (values[i].trim() != "")
				{
					// The conditions are tested on each joined row, so all words must match within
					// a single food and ingredient pair; for example, "rice chicken" needs both
					// words in the food name, in that one ingredient name, or one in each.
					if (i > 0)
						query += " AND ";
					query += "(";
					// check_search1 stands for ingredient names and check_search2 for food names:
					// both checked matches either column, one checked matches only its column, and
					// the final branch uses the food name. Spaces are removed from the column
					// before LIKE, to match the way field text is compared.
					if (check_search1.isChecked() && check_search2.isChecked())
						query += " (replace(_tbl_food.food_name, ' ' , '')  LIKE '%"
								+ values[i] + "%') OR (replace( _tbl_ingredient.ingredient_name ,' ' , '')  LIKE '%" + values[i] + "%')";
					else if (check_search1.isChecked() == false && check_search2.isChecked() == true)
						query += " (replace(_tbl_food.food_name, ' ' , '')   LIKE '%"
								+ values[i] + "%')";
					else if (check_search1.isChecked() == true && check_search2.isChecked() == false)
						query += " (replace( _tbl_ingredient.ingredient_name ,' ' , '')  LIKE '%" + values[i] + "%')";
					else
						query += " (replace(_tbl_food.food_name, ' ' , '')  LIKE '%"
								+ values[i] + "%')";
					query += ")";
				}
			}

			// Closes the parenthesis opened at the end of the base query before the time filter
			// and grouping are added.
			query += ")";
			query += time_filter;
			query += " GROUP BY _tbl_food.food_ID ;";
			return Hi.dbHelper.GetSelect(query);
		}
	}


	@SuppressWarnings("deprecation")
    @Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Stores the chosen category only while the food page is showing; on any other page it
		// stores 0.
		if (multiPage.getDisplayedChild() == 1)
			savedInstanceState.putInt("selected_category", selected_category);
		else
			savedInstanceState.putInt("selected_category", 0);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Reloads the shopping list when returning to page 2, so adds and edits made in
		// ShoppingActivity appear.
		if (multiPage.getDisplayedChild() == 2)
			FillShoppingList();

		Hi.SetScreenOnOff(this, Hi.IsScreenModeOn());
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void SetPageTitle(String title)
	{
		// Every page change runs through here; ShowCategoryPage and ShowFoodPage clear the title,
		// so callers set their own title after those calls.
		txt_page_title.setText(title);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Pairs with initService in onCreate; it runs after super.onDestroy.
		releaseService();
		Log.d(TAG, "onDestroy");
	}

	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; it is null both before the
	 * first connection and after a disconnect.
	 */
	IUpdateCheckService service;
	UpdateServiceConnection connection;

	private void initService()
	{
		connection = new UpdateServiceConnection();
		// The bind action is sent to the store's package only, and BIND_AUTO_CREATE starts the
		// service if it is not running.
		Intent i = new Intent("com.farsitel.bazaar.service.UpdateCheckService.BIND");
		i.setPackage("com.farsitel.bazaar");
		bindService(i, connection, Context.BIND_AUTO_CREATE);
	}

	private void releaseService()
	{
		// Unbinds the connection made in initService and drops the reference.
		unbindService(connection);
		connection = null;
		Log.d(TAG, "releaseService(): unbound.");
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
	{
		super.onSaveInstanceState(outState, outPersistentState);
		Log.d(TAG, "onSaveInstanceState");
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Log.d(TAG, "onStart");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		Log.d(TAG, "onRestart");
	}

	/**
	 * On connect, asks the store service for this app's version code and shows the update banner
	 * when it returns a value above -1; a remote failure is only printed. Both callbacks run on
	 * the main thread, so they can change lUpdate directly.
	 */
	class UpdateServiceConnection implements ServiceConnection
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder boundService)
		{
			service = IUpdateCheckService.Stub.asInterface(boundService);

			try
			{
				if (service.getVersionCode("ir.example.hicook") > -1)
				{
					lUpdate.setVisibility(View.VISIBLE);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			service = null;
		}
	}

}
