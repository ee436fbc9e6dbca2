/*
 * Food rows for a RecyclerView. Each row shows the name, the category, an image looked up by the
 * food id, drawables for time, difficulty and picture type, a count, and favourite and new
 * markers. An item with id 0 gets a blank layout and is left unbound. Clicks on other rows go to
 * the optional listener with the row's current position.
 */
package ir.telsarix.hicook.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.telsarix.hicook.Hi;
import ir.telsarix.hicook.R;
import ir.telsarix.hicook.models.FoodModel;

import java.util.List;

public class FoodListAdapter extends RecyclerView.Adapter<FoodListAdapter.ViewHolder> {

    public interface OnClickListener {
        void onClick(View view, int position, FoodModel model);
    }

    private Context context;
    private List<FoodModel> items;
    /**
     * True when every item comes from one category, which hides the category label.
     */
    private boolean IsListFromCategory;
    private OnClickListener onClickListener;

    public FoodListAdapter(Context context, List<FoodModel> items, boolean IsListFromCategory) {
        this.context = context;
        this.items = items;
        this.IsListFromCategory = IsListFromCategory;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type picks the layout in onCreateViewHolder: 1 for the blank slot, 0 for a
        // food.
        return items.get(position).getId() == 0 ? 1 : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item with ID 0 is a blank slot: an empty row that opens nothing.
        View view = LayoutInflater.from(context).inflate(viewType == 1 ? R.layout.blank_list_item : R.layout.food_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final FoodModel model = items.get(position);
        // The blank layout has none of the food views, so binding stops here, before any of them
        // is touched.
        if (model.getId() == 0) {
            return;
        }
        holder.name.setText(model.getName());
        // The category name is shown only on lists that mix categories.
        holder.category.setText(model.getCategoryName());
        holder.category.setVisibility(IsListFromCategory ? View.GONE : View.VISIBLE);
        // The drawable name comes from Hi.GetImagePath for the food id. A name with no matching
        // drawable resolves to 0, and the app image is shown instead.
        int img = GetResource(Hi.GetImagePath(model.getId()));
        holder.img.setImageResource(img == 0 ? R.drawable.app_img : img);
        // The name is built from the index; for example, index 2 looks up time_2.
        holder.time.setImageResource(GetResource("time_" + model.getTimeImageIndex()));
        // Difficulty 1 and 2 map to their own drawables; any other value, 0 included, gets
        // sakhti_3.
        holder.sakhti.setImageResource(model.getDificulty() == 1 ? R.drawable.sakhti_1
                : model.getDificulty() == 2 ? R.drawable.sakhti_2 : R.drawable.sakhti_3);
        // Picture types 2 and 3 have their own drawables; every other value gets pictype1.
        holder.picType.setImageResource(model.getPicType() == 2 ? R.drawable.pictype2
                : model.getPicType() == 3 ? R.drawable.pictype3 : R.drawable.pictype1);
        // Appending "" turns the number into text, so setText does not read it as a string
        // resource id.
        holder.count.setText(model.getCount() + "");
        holder.favor.setVisibility(model.isFavor() ? View.VISIBLE : View.GONE);
        holder.isNew.setVisibility(model.isNew() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // The position is read at click time, so it stays right after items above this
                    // one move.
                    onClickListener.onClick(v, holder.getAdapterPosition(), model);
                }
            }
        });
    }

    private int GetResource(String name) {
        // Looks up a drawable by its name in this app's package, giving 0 when none exists.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, category, count, isNew;
        ImageView img, time, sakhti, picType, favor;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.f_name);
            category = (TextView) itemView.findViewById(R.id.f_category);
            count = (TextView) itemView.findViewById(R.id.f_count);
            isNew = (TextView) itemView.findViewById(R.id.f_new);
            img = (ImageView) itemView.findViewById(R.id.f_img);
            time = (ImageView) itemView.findViewById(R.id.f_time);
            sakhti = (ImageView) itemView.findViewById(R.id.f_sakhti);
            picType = (ImageView) itemView.findViewById(R.id.f_pictype);
            favor = (ImageView) itemView.findViewById(R.id.f_favor);
            // findViewById gives null on the blank layout, so its holder gets no typefaces.
            if (name != null) {
                name.setTypeface(Hi.TypeFace_Yekan);
                category.setTypeface(Hi.TypeFace_Yekan);
                count.setTypeface(Hi.TypeFace_Yekan);
                isNew.setTypeface(Hi.TypeFace_Yekan);
            }
        }
    }
}
