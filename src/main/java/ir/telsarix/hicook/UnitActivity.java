/*
 * Reads the whole unit table from the database into a list of maps, one per row, and closes the
 * cursor. A SimpleAdapter then shows the maps, binding each row's two columns to the two text
 * views of a list item.
 */
package ir.telsarix.hicook;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The unit conversion table, one row of _tbl_unit per list row.
 */
public class UnitActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_unit);
        ((TextView) findViewById(R.id.txt_header_title)).setTypeface(Hi.TypeFace_Yekan);
        // These names serve three roles: database column names, map keys and the adapter's from
        // keys. Each one must also be a real column of the unit table.
        String[] from = new String[]{"unit_name", "unit_value"};
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        Cursor cursor = Hi.dbHelper.GetUnitTable();
        // The cursor starts before the first row, so moveToNext visits every row, and an empty
        // table gives an empty list.
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (String column : from) {
                map.put(column, cursor.getString(cursor.getColumnIndex(column)));
            }
            items.add(map);
        }
        // Every value has already been copied into the maps, so the list no longer needs the
        // cursor.
        cursor.close();
        SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.unit_list_item, from,
                new int[]{R.id.txt_unit_name, R.id.txt_unit_value}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The superclass binds the text and may reuse convertView; the typeface is set
                // again on each call so that every row shows it.
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(R.id.txt_unit_name)).setTypeface(Hi.TypeFace_Yekan);
                ((TextView) view.findViewById(R.id.txt_unit_value)).setTypeface(Hi.TypeFace_Yekan);
                return view;
            }
        };
        ((ListView) findViewById(R.id.list_unit)).setAdapter(adapter);
    }
}
