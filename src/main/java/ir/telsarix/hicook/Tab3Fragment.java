/*
 * Shows the steps tab for one recipe, with the food ID resolved the same way as in the other tabs.
 * Initialize binds the list and shows the title, the time image and the minutes, and hides the
 * time panel when the time is 0. fillFood queries the step and point tables and builds a single
 * StepModel list: numbered steps, then a heading row if any points exist, then numbered points,
 * then a trailing item with id 0.
 */
package ir.telsarix.hicook;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.telsarix.hicook.adapters.StepAdapter;
import ir.telsarix.hicook.models.StepModel;

import java.util.ArrayList;
import java.util.List;

public class Tab3Fragment extends Fragment {

    RecyclerView list_step;

    View view;
    LinearLayout time_panel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container nothing is inflated or queried.
        if (container == null) {
            return null;
        }
        //Get Views
        view = inflater.inflate(R.layout.tab_frag3_layout,
                container, false);

        int foodID = 0;
        //Get ID
        Bundle extras = getActivity().getIntent().getExtras();
        // Null extras make containsKey throw; the catch leaves foodID at 0, so the widget food is
        // used.
        try {
            if (extras.containsKey("food_ID")) {
                foodID = extras.getInt("food_ID");
            }
        } catch (Exception e) {
        }
        if (foodID <= 0) {
            foodID = Hi.GetWidgetFoodID();
        }

        Initialize(foodID);
        //fill food details
        fillFood(foodID);
        return view;
    }

    /**
     * fill food details
     */
    private void fillFood(int foodID) {
        // Both cursors stay open through both loops and are closed together afterwards.
        Cursor c = Hi.dbHelper.GetSelect("select * from _tbl_step WHERE step_food_Ref=" + foodID);
        Cursor cPoints = Hi.dbHelper.GetSelect("select * from _tbl_points WHERE points_food_Ref=" + foodID);
        c.moveToFirst();
        cPoints.moveToFirst();
        int step_text_index = c.getColumnIndex("step_text");
        int points_text_index = cPoints.getColumnIndex("points_text");
        //set interface
        List<StepModel> rowItems = new ArrayList<StepModel>();

        for (int i = 0; i < c.getCount(); i++) {
            StepModel item = new StepModel();

            // Each step's id and displayed number are both its position, counted from 1.
            item.setId(i + 1);
            item.setName((i + 1) + "");
            item.setValue(c.getString(step_text_index));

            rowItems.add(item);

            c.moveToNext();
        }

        // The heading row, with id 300 and an empty name, is added only when at least one point
        // exists.
        if (cPoints.getCount() > 0) {
            StepModel item = new StepModel();

            item.setId(300);
            item.setName("");
            item.setValue("نکات قابل توجه :");

            rowItems.add(item);
        }

        for (int i = 0; i < cPoints.getCount(); i++) {
            StepModel item = new StepModel();

            // Point ids continue after the steps: with 4 steps, points get ids 5, 6 and so on,
            // while their displayed numbers restart at 1.
            item.setId(c.getCount() + i + 1);
            item.setName((i + 1) + "");
            item.setValue(cPoints.getString(points_text_index));

            rowItems.add(item);

            cPoints.moveToNext();
        }
        c.close();
        cPoints.close();

        // A trailing item with id 0 and no name or value ends the list in every case.
        StepModel item = new StepModel();
        item.setId(0);

        rowItems.add(item);

        StepAdapter itemAdapter = new StepAdapter(getContext(), rowItems);
        list_step.setLayoutManager(new LinearLayoutManager(getContext()));
        list_step.setAdapter(itemAdapter);
    }

    private void Initialize(int foodID) {
        //Initialize
        list_step = (RecyclerView) view.findViewById(R.id.list_step);

        //set interface
        Cursor c = Hi.dbHelper.GetSelect("select * from _tbl_food WHERE food_ID=" + foodID);
        c.moveToFirst();
        int name_index = c.getColumnIndex("food_name");
        int time_index = c.getColumnIndex("food_time");
        // time image index: minutes in steps of 5, rounded up, at most 12
        int time = 0;
        // Uses the same 5-minute bucketing as Tab1Fragment. For example, 12 minutes gives 2 plus 1
        // = 3 (time_3), and anything over 60 minutes is capped at 12.
        if (c.getInt(time_index) % 5 == 0) {
            time = c.getInt(time_index) / 5;
        } else {
            time = (c.getInt(time_index) / 5) + 1;
        }
        if (time > 12)
            time = 12;

        ImageView img_time = (ImageView) view.findViewById(R.id.tab3_img_time);
        img_time.setImageBitmap(GetBitmap("time_" + time));

        //set texts
        TextView title = (TextView) view.findViewById(R.id.tab3_lbl_title);
        title.setText(c.getString(name_index));
        title.setTypeface(Hi.TypeFace_Yekan);
        time_panel = (LinearLayout) view.findViewById(R.id.tab3_timepanel);
        TextView time_time = (TextView) view.findViewById(R.id.tab3_lbl_time);
        // The minutes text is set even for 0; the check below then hides the whole panel.
        time_time.setText(c.getInt(time_index) + " دقیقه");
        time_time.setTypeface(Hi.TypeFace_Yekan);

        // Only the panel is hidden here; this layout has no separate splitter to hide.
        if (c.getInt(time_index) == 0) {
            time_panel.setVisibility(View.GONE);
        }
        c.close();
    }

    //get resource points to drawable
    public int GetResource(String path) {
        // Returns 0 when no drawable with that name exists in this app's package.
        return getResources().getIdentifier(path, "drawable", Hi.hiContext.getPackageName());
    }

    public Bitmap GetBitmap(String path) {
        return BitmapFactory.decodeResource(getResources()
                , GetResource(path));
    }
}
