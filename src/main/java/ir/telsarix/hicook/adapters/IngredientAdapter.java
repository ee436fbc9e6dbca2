/*
 * Ingredient rows of a name and a value, in the text size from Hi.GetFontSize. An item with id 0
 * is shown as an empty row that cannot be clicked. Because holders are reused, every bind sets the
 * text size, the texts and the click state again. Clicks go to the optional listener.
 */
package ir.telsarix.hicook.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.telsarix.hicook.Hi;
import ir.telsarix.hicook.R;
import ir.telsarix.hicook.models.IngredientModel;

import java.util.List;

public class IngredientAdapter extends RecyclerView.Adapter<IngredientAdapter.ViewHolder> {

    public interface OnClickListener {
        void onClick(View view, int position, IngredientModel model);
    }

    private Context context;
    private List<IngredientModel> items;
    private OnClickListener onClickListener;
    /**
     * Read once, when the adapter is made; a later change in the settings shows only in a new
     * adapter.
     */
    private float textSize;

    public IngredientAdapter(Context context, List<IngredientModel> items) {
        this.context = context;
        this.items = items;
        this.textSize = Hi.GetFontSize();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ingredient_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final IngredientModel model = items.get(position);
        // The size is taken as pixels, and it is applied on every bind, blank rows included.
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        holder.value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The item with ID 0 is a blank slot that opens nothing.
        if (model.getId() == 0) {
            holder.name.setText("");
            holder.value.setText("");
            // Listener and clickability are both removed, because a reused holder may still carry
            // a real ingredient's listener.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            return;
        }
        holder.name.setText(model.getName());
        holder.value.setText(model.getValue());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // The current adapter position is passed, not the position at bind time.
                    onClickListener.onClick(v, holder.getAdapterPosition(), model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, value;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.ingredient_txt_name);
            value = (TextView) itemView.findViewById(R.id.ingredient_txt_value);
            name.setTypeface(Hi.TypeFace_Yekan);
            value.setTypeface(Hi.TypeFace_Yekan);
        }
    }
}
