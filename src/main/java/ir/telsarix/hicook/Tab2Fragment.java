/*
 * Shows the ingredients tab for one recipe. The food ID is resolved the same way as in
 * Tab1Fragment: intent extra first, widget food ID when that is not positive. Initialize binds the
 * list and fills the header with the name, serving count, serving icon and unit-converter button.
 * fillFood then fills the list with one IngredientModel per ingredient, so Initialize must run
 * first. Tapping a row opens ShoppingActivity with that ingredient's name and amount.
 */
package ir.telsarix.hicook;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import ir.telsarix.hicook.adapters.IngredientAdapter;
import ir.telsarix.hicook.models.IngredientModel;

import java.util.ArrayList;
import java.util.List;

public class Tab2Fragment extends Fragment {

    View view;

    RecyclerView list_ingredient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container no view is built and no query runs.
        if (container == null) {
            return null;
        }
        //Get Views
        view = inflater.inflate(R.layout.tab_frag2_layout,
                container, false);

        int foodID = 0;
        //Get ID
        Bundle extras = getActivity().getIntent().getExtras();
        // Null extras make containsKey throw; the empty catch leaves foodID at 0, which then falls
        // back to the widget food.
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
        // Assumes the cursor is read row by row from the first one; models get ids from 1 in
        // cursor order.
        Cursor c = Hi.dbHelper.GetIngredient(foodID);
        c.moveToFirst();
        int name_index = c.getColumnIndex("ingredient_name");
        int mount_index = c.getColumnIndex("ingredient_mount");

        List<IngredientModel> rowItems = new ArrayList<IngredientModel>();

        for (int i = 0; i < c.getCount(); i++) {
            IngredientModel item = new IngredientModel();

            item.setId(i + 1);
            item.setName(c.getString(name_index));
            item.setValue(c.getString(mount_index));

            rowItems.add(item);

            c.moveToNext();
        }
        c.close();

        // A trailing item with id 0 and no name or value is always appended, so the adapter gets
        // ingredient count plus one items, even for a food with no ingredients.
        IngredientModel item = new IngredientModel();
        item.setId(0);
        rowItems.add(item);

        IngredientAdapter itemAdapter = new IngredientAdapter(getContext(), rowItems);
        list_ingredient.setLayoutManager(new LinearLayoutManager(getContext()));
        list_ingredient.setAdapter(itemAdapter);
        // The tapped model's name and amount are passed as strings under the keys name and mount.
        itemAdapter.setOnClickListener(new IngredientAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, IngredientModel model) {
                Intent intent = new Intent(Hi.hiContext, ShoppingActivity.class);
                intent.putExtra("name", "" + model.getName());
                intent.putExtra("mount", "" + model.getValue());
                startActivity(intent);
            }
        });
    }

    private void Initialize(int foodID) {
        //Initialize
        list_ingredient = (RecyclerView) view.findViewById(R.id.list_ingredient);

        //set interface
        Cursor c = Hi.dbHelper.GetSelect("select * from _tbl_food WHERE food_ID=" + foodID);
        // Assumes the food row exists; the name, count and picture type are all read from this
        // first row.
        c.moveToFirst();
        int name_index = c.getColumnIndex("food_name");
        int info_index = c.getColumnIndex("food_count");
        int nafar_index = c.getColumnIndex("food_picType");

        ImageView nafar = (ImageView) view.findViewById(R.id.tab2_img_nafar);

        //set texts
        TextView title = (TextView) view.findViewById(R.id.tab2_lbl_title);
        title.setText(c.getString(name_index));
        title.setTypeface(Hi.TypeFace_Yekan);

        //set texts
        TextView info = (TextView) view.findViewById(R.id.tab2_lbl_count);
        // food_count is shown as stored, as text.
        info.setText(c.getString(info_index));
        info.setTypeface(Hi.TypeFace_Yekan);

        ImageButton unit_btn = (ImageButton) view.findViewById(R.id.btn_unit);
        unit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Hi.hiContext, UnitActivity.class);
                startActivity(intent);
            }
        });

        // Uses the same icon mapping as Tab1Fragment: types 1 to 3 have their own icon, and any
        // other value uses pictype1.
        if (c.getInt(nafar_index) == 1) {
            nafar.setImageResource(R.drawable.pictype1);
        } else if (c.getInt(nafar_index) == 2) {
            nafar.setImageResource(R.drawable.pictype2);
        } else if (c.getInt(nafar_index) == 3) {
            nafar.setImageResource(R.drawable.pictype3);
        } else {
            nafar.setImageResource(R.drawable.pictype1);
        }
        // Closed only after the header views have been filled from it.
        c.close();
    }
}
