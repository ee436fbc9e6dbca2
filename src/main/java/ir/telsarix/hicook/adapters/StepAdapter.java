/*
 * Recipe steps, each row a number and a text in the text size from Hi.GetFontSize. The item id
 * picks the form of the row. Id 0 is empty, id 300 is a heading in bold with no number, and any
 * other id is a numbered step. Every bind sets the size, texts and typeface again, because holders
 * are reused.
 */
package ir.telsarix.hicook.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.telsarix.hicook.Hi;
import ir.telsarix.hicook.R;
import ir.telsarix.hicook.models.StepModel;

import java.util.List;

public class StepAdapter extends RecyclerView.Adapter<StepAdapter.ViewHolder> {

    private Context context;
    private List<StepModel> items;
    private float textSize;

    public StepAdapter(Context context, List<StepModel> items) {
        this.context = context;
        this.items = items;
        // Read once, so a change in the settings shows only in a new adapter.
        this.textSize = Hi.GetFontSize();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.step_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StepModel model = items.get(position);
        // The size is taken as pixels.
        holder.number.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        holder.value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (model.getId() == 0) {
            // trailing blank slot
            holder.number.setText("");
            holder.value.setText("");
            // The value typeface is reset here and in the plain-step branch, because a reused
            // holder may last have shown a bold heading.
            holder.value.setTypeface(Hi.TypeFace_Yekan);
        } else if (model.getId() == 300) {
            // heading of the points: no number
            holder.number.setText("");
            holder.value.setText(model.getValue());
            holder.value.setTypeface(Hi.TypeFace_Yekan, Typeface.BOLD);
        } else {
            // The number is the model's name followed by a dash; for example, name "3" shows "3-".
            holder.number.setText(model.getName() + "-");
            holder.value.setText(model.getValue());
            holder.value.setTypeface(Hi.TypeFace_Yekan);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView number, value;

        public ViewHolder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.step_txt_number);
            value = (TextView) itemView.findViewById(R.id.step_txt_value);
            // Only the number is always bold; the value's style is set per row on bind.
            number.setTypeface(Hi.TypeFace_Yekan, Typeface.BOLD);
        }
    }
}
