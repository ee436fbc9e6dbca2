/*
 * Shows the summary tab for one recipe and lets the user mark it as a favourite or share it.
 * onCreateView takes the food ID from the hosting activity's intent extras, or from
 * Hi.GetWidgetFoodID when that gives nothing positive. It then fills the title, chef, picture,
 * time, difficulty, serving count and star from the food row, and marks the food as shown.
 * Initialize must run before fillFood, because fillFood writes into the views and listeners that
 * Initialize binds. The share button builds an HTML document from the food, ingredient, step and
 * point tables and hands it to a send chooser.
 */
package ir.telsarix.hicook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class Tab1Fragment extends Fragment {

    /**
     * Bound once in Initialize; lbl4 carries the unit label that fillFood picks from food_picType.
     */
    TextView lbl_title, lbl_source
            , lbl_time, lbl4, lbl_count;
    ImageView img_count, img_sakhti
            , img_food, img_time;
    CheckBox check_star;
    ImageButton btn_share;

    View view;
    DisplayImageOptions displayImageOptions;

    /**
     * Stays 0 until onCreateView resolves it, and any value of 0 or less is replaced by the
     * widget's food ID. The star handler, fillFood and GetSharingHTML all read it.
     */
    int food_ID = 0;
    Activity parent_activity = null;

    LinearLayout time_panel;
    View time_spliter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container no view is built, so Initialize and fillFood never run and the food is
        // not marked as shown.
        if (container == null) {
            return null;
        }
        parent_activity = this.getActivity();
        //Get Views
        view = inflater.inflate(R.layout.tab_frag1_layout,
                container, false);
        // Must follow the inflate call, because Initialize looks up every widget through view.
        Initialize();
        //Get ID
        Bundle extras = getActivity().getIntent().getExtras();
        // If the intent has no extras, getExtras() returns null, containsKey throws, and the empty
        // catch leaves food_ID at 0.
        try {
            if (extras.containsKey("food_ID")) {
                food_ID = extras.getInt("food_ID");
            }
        } catch (Exception e) {
        }
        Log.i("FOOD CLICK TAB 1", "" + food_ID);
        // An intent without a positive food_ID, e.g. one with no extras, shows the widget's
        // current food instead.
        if (food_ID <= 0) {
            food_ID = Hi.GetWidgetFoodID();
        }
        //fill food details
        fillFood();
        //set shown
        Hi.dbHelper.SetIsShownFood(food_ID);
        return view;
    }

    /**
     * Binds the widgets, registers the star and share listeners, sets the Yekan typeface and
     * builds the image loader options.
     */
    private void Initialize() {
        lbl_title = (TextView) view.findViewById(R.id.lbl_title);
        lbl_source = (TextView) view.findViewById(R.id.lbl_source);
        lbl4 = (TextView) view.findViewById(R.id.lbl4);
        lbl_count = (TextView) view.findViewById(R.id.tab1_lbl_count);
        lbl_time = (TextView) view.findViewById(R.id.lbl_time);
        img_count = (ImageView) view.findViewById(R.id.tab1_img_count);
        img_sakhti = (ImageView) view.findViewById(R.id.img_sakhti);
        img_food = (ImageView) view.findViewById(R.id.img_food);
        img_time = (ImageView) view.findViewById(R.id.img_time);
        check_star = (CheckBox) view.findViewById(R.id.check_star);
        time_panel = (LinearLayout) view.findViewById(R.id.tab1_timepanel);
        time_spliter = view.findViewById(R.id.tab1_timespliter);
        btn_share = (ImageButton) view.findViewById(R.id.btn_share);

        //event listeners
        check_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // onCheckedChanged fires on user taps and also on setChecked calls that change the
                // state, so fillFood's setChecked(true) on a favourite food passes through here
                // too.
                onSetAsFavorite();
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareRecipie();
            }
        });
        // Runs alongside the change listener on a tap. By then isChecked already holds the new
        // state, so the toast matches what was just stored.
        check_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomToast toast = new CustomToast();
                if (check_star.isChecked()) {
                    toast.Show(R.string.toast_1);
                } else {
                    toast.Show(R.string.toast_2);
                }
            }
        });

        //set font
        lbl_title.setTypeface(Hi.TypeFace_Yekan, Typeface.BOLD);
        // Title and source use the bold Yekan style; the other labels use the plain face.
        lbl_source.setTypeface(Hi.TypeFace_Yekan, Typeface.BOLD);
        lbl_time.setTypeface(Hi.TypeFace_Yekan);
        lbl_count.setTypeface(Hi.TypeFace_Yekan);
        ((TextView) view.findViewById(R.id.lbl1)).setTypeface(Hi.TypeFace_Yekan);
        ((TextView) view.findViewById(R.id.lbl2)).setTypeface(Hi.TypeFace_Yekan);
        ((TextView) view.findViewById(R.id.lbl3)).setTypeface(Hi.TypeFace_Yekan);
        ((TextView) view.findViewById(R.id.lbl4)).setTypeface(Hi.TypeFace_Yekan);

        //display image option
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_img)
                .showImageForEmptyUri(R.drawable.app_img)
                .showImageOnFail(R.drawable.app_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Sends plain text. Html.fromHtml turns the generated markup into styled text, so the tags
     * become formatting rather than literal characters, and the chooser lets the user pick the
     * receiving app.
     */
    private void ShareRecipie() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "دستور غذای - برنامه HiCook");
        // GetSharingHTML runs its database queries on the calling thread each time the button is
        // tapped.
        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(GetSharingHTML()));
        startActivity(Intent.createChooser(sendIntent, "Send mail..."));
    }

    /**
     * change 'favorite' value in database
     */
    private void onSetAsFavorite() {
        // Maps the box state to 1 (checked) or 0 (unchecked), the values fillFood compares
        // food_favorite against.
        int check = 0;
        if (check_star.isChecked()) {
            check = 1;
        }
        ContentValues cv = new ContentValues();
        cv.put("food_favorite", check);
        // Only the row whose food_ID equals the current food is updated.
        Hi.dbHelper.Update("_tbl_food", cv
                , ("food_ID=" + food_ID));
        // Only adding a favourite is reported; removing one sends no add_favorite event.
        if (check == 1)
            Hi.getDefaultTracker().send(new HitBuilders.EventBuilder()
                    .setAction("add_favorite").build());
    }

    /**
     * fill food details
     */
    private void fillFood() {
        // Assumes GetFood returns at least one row. Column indices are read once and reused for
        // that row.
        Cursor c = Hi.dbHelper.GetFood(food_ID);
        c.moveToFirst();
        int name_index = c.getColumnIndex("food_name");
        int time_index = c.getColumnIndex("food_time");
        int dificulty_index = c.getColumnIndex("food_dificulty");
        int count_index = c.getColumnIndex("food_count");
        int favorite_index = c.getColumnIndex("food_favorite");
        int picType_index = c.getColumnIndex("food_picType");
        int source_index = c.getColumnIndex("chef_name");

        // Because the change listener is already registered, a state change here also runs
        // onSetAsFavorite.
        if (c.getInt(favorite_index) == 1) {
            check_star.setChecked(true);
        } else {
            check_star.setChecked(false);
        }

        // Difficulty 1 and 2 have their own images; any other value, including 0 or 3, keeps
        // sakhti_3.
        int sakhti_pic = R.drawable.sakhti_3;
        if (c.getInt(dificulty_index) == 1) {
            sakhti_pic = R.drawable.sakhti_1;
        } else if (c.getInt(dificulty_index) == 2) {
            sakhti_pic = R.drawable.sakhti_2;
        }
        // picType 1 to 3 each choose an icon and a unit label. Any other value falls back to the
        // type 1 icon and label.
        if (c.getInt(picType_index) == 1) {
            img_count.setImageResource(R.drawable.pictype1);
            lbl4.setText("نفر");
        } else if (c.getInt(picType_index) == 2) {
            img_count.setImageResource(R.drawable.pictype2);
            lbl4.setText("شیشه");
        } else if (c.getInt(picType_index) == 3) {
            img_count.setImageResource(R.drawable.pictype3);
            lbl4.setText("فنجان");
        } else {
            img_count.setImageResource(R.drawable.pictype1);
            lbl4.setText("نفر");
        }

        // time image index: minutes in steps of 5, rounded up, at most 12
        int time = 0;
        // Rounds up to a whole number of 5-minute steps. For example, 23 minutes gives 23/5 = 4
        // plus 1 = 5 (time_5), 40 gives exactly 8, and 70 gives 14, which is capped to 12.
        if (c.getInt(time_index) % 5 == 0) {
            time = c.getInt(time_index) / 5;
        } else {
            time = (c.getInt(time_index) / 5) + 1;
        }
        if (time > 12) {
            time = 12;
        }
        lbl_title.setText(c.getString(name_index));
        //chef name
        String sous = c.getString(source_index);
        // A null or empty chef name hides the source label instead of showing only the chef title
        // prefix.
        if (sous != null && !sous.equals("")) {
            lbl_source.setText(Hi.hiContext.getString(R.string.title_chef) + sous);
        } else {
            lbl_source.setVisibility(View.GONE);
        }
        //image
        try {
            // Hi.GetImagePath supplies a drawable name, which GetResource turns into an id within
            // this app's package.
            String path = Hi.GetImagePath(food_ID);
            // A missing drawable gives 0, so the fallback picture is shown instead.
            int image = GetResource(path);
            if (image != 0)
                img_food.setImageResource(image);
            else
                img_food.setImageBitmap(GetBitmap("app_img2"));
        } catch (Exception e) {
            // Any exception from building or resolving the path also shows the fallback picture.
            img_food.setImageBitmap(GetBitmap("app_img2"));
        }

        // Picks the drawable named time_0 to time_12 from the bucket computed above.
        img_time.setImageBitmap(GetBitmap("time_" + time));
        // A time of 0 hides both the time panel and its splitter; otherwise the minutes are shown
        // as text.
        if (!(c.getInt(time_index) == 0)) {
            lbl_time.setText(c.getInt(time_index) + " دقیقه");
        } else {
            try {
                time_panel.setVisibility(View.GONE);
                time_spliter.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
        lbl_count.setText(c.getString(count_index) + "");
        img_sakhti.setImageResource(sakhti_pic);
        // The cursor is closed only after every value has been read from it.
        c.close();
    }

    //get resource points to drawable
    public int GetResource(String path) {
        // getIdentifier returns 0 when no drawable with that name exists, which is the value
        // fillFood checks for.
        return getResources().getIdentifier(path, "drawable", Hi.hiContext.getPackageName());
    }

    /**
     * Looks the name up through GetResource and decodes that drawable into a Bitmap.
     */
    public Bitmap GetBitmap(String path) {
        return BitmapFactory.decodeResource(getResources()
                , GetResource(path));
    }

    //round corner
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        int r_plus = 30;
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight() + r_plus);
        final RectF rectF = new RectF(rect);
        final float roundPx = Hi.corner_radiud;

        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas, so pixels outside the rounded shape stay
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the bitmap's pixels only where the grey shape is already drawn. The grey
        // colour only acts as an opaque mask and never shows in the result.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * @return get HTML for sharing
     */
    private String GetSharingHTML() {
        // Runs four reads: the food name, then ingredients, steps and points. Each cursor is
        // closed before the next one is opened.
        Cursor foodCursor = Hi.dbHelper.GetFood(food_ID);
        foodCursor.moveToFirst();
        //Get Food name
        String foodName = foodCursor.getString(foodCursor
                .getColumnIndex("food_name"));
        foodCursor.close();
        //Get Ingredients
        Cursor ingCursor = Hi.dbHelper.GetIngredient(food_ID);
        ingCursor.moveToFirst();
        int ingredient_name_index = ingCursor.getColumnIndex("ingredient_name");
        int ingredient_mount_index = ingCursor.getColumnIndex("ingredient_mount");
        //Make Ingredient HTML
        String ingredientHTML = "";
        // Appends one row per ingredient in cursor order and advances the cursor after each row.
        for (int i = 0; i < ingCursor.getCount(); i++) {
            ingredientHTML += GetIngredientRow(ingCursor.getString(ingredient_name_index)
                    , ingCursor.getString(ingredient_mount_index));
            ingCursor.moveToNext();
        }
        ingCursor.close();
        //Get Steps
        Cursor stepCursor = Hi.dbHelper.GetSelect("select * from _tbl_step WHERE step_food_Ref=" + food_ID);
        stepCursor.moveToFirst();
        int stepText = stepCursor.getColumnIndex("step_text");
        //Make Step HTML
        String stepHTML = "";
        for (int i = 0; i < stepCursor.getCount(); i++) {
            // Steps are numbered from 1 in the order the step query returns them.
            stepHTML += GetStepRow((i + 1) + "", stepCursor.getString(stepText));
            stepCursor.moveToNext();
        }
        stepCursor.close();
        //Get Points
        stepHTML += "<br /><h4>نکات قابل توجه : </h4><br />";
        Cursor ptsCursor = Hi.dbHelper.GetSelect("select * from _tbl_points WHERE points_food_Ref=" + food_ID);
        int ptsText = ptsCursor.getColumnIndex("points_text");
        ptsCursor.moveToFirst();
        //Make Points HTML
        for (int i = 0; i < ptsCursor.getCount(); i++) {
            // Point numbering starts again at 1 and is separate from the step numbers.
            stepHTML += GetStepRow((i + 1) + "", ptsCursor.getString(ptsText));
            ptsCursor.moveToNext();
        }
        ptsCursor.close();
        //Return Complete HTML
        String HTML = "";
        // Assembly order is: notice paragraph, rule, food title, ingredients, then steps followed
        // by points, then the footer. The wrapper div opened here is closed in the footer string.
        HTML += "<!DOCTYPE html><html><body style=\"font-family: Tahoma; "
                + "font-size: 18; direction: rtl; width: 600px;\"><div style=\"width: 600px;\">";
        HTML += "<p>این دستور غذا توسط برنامه <a href"
                + "=\"http://cafebazaar.ir/app/com.example.hicook/?l=fa\" target=\"_blank\""
                + ">هایکوک (HiCook)</a> برای شما ارسال شده است.</p>";
        HTML += "<hr />";
        HTML += "<h3>" + foodName + "</h3>";
        HTML += "<h4>مواد لازم</h4><br />";
        HTML += ingredientHTML;
        HTML += "<br />";
        HTML += "<h4>دستور تهیه :</h4><br />";
        HTML += stepHTML;
        HTML += "<p>برنامه اندرویدی HiCook را میتوانید از مسیر زیر دریافت کنید "
                + "<br /><a href=\"http://cafebazaar.ir/app/com.example.hicook/?l=fa\" "
                + "target=\"_blank\">www.HiCook.example</a></div></body></html>";
        return HTML;
    }

    /**
     * @param ingredient_name name of ingredient
     * @param ingredient_mount value of ingredient
     * @return ingredient HTML row
     */
    private String GetIngredientRow(String ingredient_name, String ingredient_mount) {
        // Gives a bold name with a colon, four non-breaking spaces, the amount and a line break.
        return "<b>" + ingredient_name + " :</b>&nbsp;&nbsp;&nbsp;&nbsp;" + ingredient_mount + "<br />";
    }

    /**
     * @param number step number
     * @param text step text
     * @return step html row
     */
    private String GetStepRow(String number, String text) {
        // For example, ("2", text) becomes "<b>2-</b>", four non-breaking spaces, the text and a
        // line break.
        return "<b>" + number + "-</b>&nbsp;&nbsp;&nbsp;&nbsp;" + text + "<br />";
    }
}
