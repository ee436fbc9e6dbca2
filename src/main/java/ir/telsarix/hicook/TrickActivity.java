package ir.telsarix.hicook;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shows one cooking trick: its title from the "text" extra and its text read by the "id" extra.
 */
public class TrickActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_trick);
        Bundle extras = getIntent().getExtras();
        TextView title = (TextView) findViewById(R.id.txt_title);
        TextView text = (TextView) findViewById(R.id.txt_text);
        title.setTypeface(Hi.TypeFace_Yekan, 1);
        text.setTypeface(Hi.TypeFace_Yekan);
        // GetFontSize gives pixels.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Hi.GetFontSize());
        title.setText(extras.getString("text"));
        Cursor cursor = Hi.dbHelper.GetTrickDes(Integer.parseInt(extras.getString("id")));
        if (cursor.moveToFirst()) {
            text.setText(cursor.getString(cursor.getColumnIndex("trickdes_text")));
        }
        cursor.close();
    }
}
