/*
 * Adds or edits one shopping-list entry (item name and amount). The entry is prefilled from intent
 * extras and, when an "id" extra is present, from the database row with that id. Save passes the
 * id, which is -1 for a new entry, with both texts to Hi.dbHelper.AddUpdateShop, logs an event and
 * closes. Close discards the edits.
 */
package ir.telsarix.hicook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

public class ShoppingActivity extends Activity {
    private ProgressDialog dialog;
    Handler handler;
    int shopping_id;
    EditText text_mount;
    EditText text_name;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_addshopping);
        Hi.getDefaultTracker().setScreenName("ShoppingActivity");
        Hi.getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
        // -1 stays in place unless an "id" extra is present. It is the value passed to
        // AddUpdateShop for an entry with no existing row.
        this.shopping_id = -1;
        ((TextView) findViewById(R.id.textView1)).setTypeface(Hi.TypeFace_Yekan);
        ((TextView) findViewById(R.id.textView2)).setTypeface(Hi.TypeFace_Yekan);
        ((TextView) findViewById(R.id.TextView01)).setTypeface(Hi.TypeFace_Yekan);
        this.text_name = (EditText) findViewById(R.id.txt_name);
        this.text_mount = (EditText) findViewById(R.id.txt_mount);
        // getExtras() returns null when the intent carries no extras. The containsKey call then
        // throws, and the empty catch below leaves both fields as the layout defines them.
        Bundle extras = getIntent().getExtras();
        try {
            if (extras.containsKey("name")) {
                this.text_name.setText(extras.getString("name"));
            } else {
                this.text_name.setText("");
            }
            if (extras.containsKey("mount")) {
                this.text_mount.setText(extras.getString("mount"));
            } else {
                this.text_mount.setText("");
            }
            // When an id is given, the stored row overrides any "name" or "mount" extras. If the
            // cursor has no rows, the extras' values stay.
            if (extras.containsKey("id")) {
                this.shopping_id = extras.getInt("id");
                Cursor cursor = Hi.dbHelper.GetShoppingLis(this.shopping_id);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    this.text_name.setText(cursor.getString(cursor.getColumnIndex("shopping_item")));
                    this.text_mount.setText(cursor.getString(cursor.getColumnIndex("shopping_mount")));
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        // Typefaces are set after the try, so they apply even if loading the extras or the row
        // failed.
        this.text_name.setTypeface(Hi.TypeFace_Yekan);
        this.text_mount.setTypeface(Hi.TypeFace_Yekan);
        ImageButton btn_save = (ImageButton) findViewById(R.id.btn_save);
        ImageButton btn_close = (ImageButton) findViewById(R.id.btn_close);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Concatenating with "" turns each Editable into a String before it is stored.
                Hi.dbHelper.AddUpdateShop(ShoppingActivity.this.shopping_id, "" + ShoppingActivity.this.text_name.getText(), "" + ShoppingActivity.this.text_mount.getText());
                Hi.getDefaultTracker().send(new HitBuilders.EventBuilder().setAction("add_shopping").build());
                ShoppingActivity.this.finish();
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShoppingActivity.this.finish();
            }
        });
    }
}
