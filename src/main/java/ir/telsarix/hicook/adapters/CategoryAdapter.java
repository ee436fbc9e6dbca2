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

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    public interface OnClickListener {
        void onClick(View view, int position, CategoryModel model);
    }

    private Context context;
    private List<CategoryModel> items;
    private OnClickListener onClickListener;

    public CategoryAdapter(Context context, List<CategoryModel> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getId() == -2 ? 1 : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The campaign entry (id -2) is a banner row; every other item uses the plain row.
        View view = LayoutInflater.from(context).inflate(viewType == 1 ? R.layout.campaign_list_item : R.layout.c_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CategoryModel model = items.get(position);
        // The item with ID 0 is a blank slot that opens nothing.
        if (model.getId() == 0) {
            holder.img.setVisibility(View.INVISIBLE);
            holder.txt.setText("");
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            return;
        }
        holder.img.setVisibility(View.VISIBLE);
        if (model.getId() == -1) {
            holder.img.setImageResource(R.drawable.menu_trick);
        } else if (model.getId() > 0) {
            holder.img.setImageResource(R.drawable.ic_category);
        }
        holder.txt.setText(model.getId() == -2 ? context.getString(R.string.campaign_title) : model.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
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
        ImageView img;
        TextView txt;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.c_img);
            txt = (TextView) itemView.findViewById(R.id.c_txt);
            txt.setTypeface(Hi.TypeFace_Yekan);
        }
    }
}
