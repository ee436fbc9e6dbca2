/*
 * Base adapter for the icon-and-name lists. Subclasses supply the icon and the click handling, and
 * may change the layout per view type and the row text. onBindViewHolder handles the blank slot
 * itself and restores the icon's visibility for real rows.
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
import ir.telsarix.hicook.models.CategoryModel;

import java.util.List;

/**
 * Rows of an icon and a name (c_list_item), shared by the category and trick lists. The item with
 * ID 0 is a blank slot that opens nothing.
 */
public abstract class NameListAdapter<M extends CategoryModel> extends RecyclerView.Adapter<NameListAdapter.ViewHolder> {

    /**
     * Protected so that subclasses can read resources and items, as CategoryAdapter does in
     * getText and getItemViewType.
     */
    protected Context context;
    protected List<M> items;

    public NameListAdapter(Context context, List<M> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Called only for rows whose id is not 0.
     */
    protected abstract int getIcon(M model);

    /**
     * Gets the adapter position at click time and the model bound to the row.
     */
    protected abstract void onItemClick(View view, int position, M model);

    /**
     * Every layout returned must contain c_img and c_txt, since the ViewHolder looks both up.
     */
    protected int getLayout(int viewType) {
        return R.layout.c_list_item;
    }

    /**
     * Called only for rows whose id is not 0.
     */
    protected String getText(M model) {
        return model.getName();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getLayout(viewType), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final M model = items.get(position);
        if (model.getId() == 0) {
            // INVISIBLE rather than GONE, so the blank row keeps the same height as the others.
            holder.img.setVisibility(View.INVISIBLE);
            holder.txt.setText("");
            // Both are cleared, because a reused holder may still hold a real row's listener.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            return;
        }
        // Needed because this holder may last have shown a blank slot, with the icon hidden.
        holder.img.setVisibility(View.VISIBLE);
        holder.img.setImageResource(getIcon(model));
        holder.txt.setText(getText(model));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, holder.getAdapterPosition(), model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static, so one holder type serves every subclass and every layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txt;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.c_img);
            txt = (TextView) itemView.findViewById(R.id.c_txt);
            // The typeface is set once per holder, at creation, not on every bind.
            txt.setTypeface(Hi.TypeFace_Yekan);
        }
    }
}
