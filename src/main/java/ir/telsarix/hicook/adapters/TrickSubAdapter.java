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
import ir.telsarix.hicook.models.TrickSubModel;

import java.util.List;

public class TrickSubAdapter extends RecyclerView.Adapter<TrickSubAdapter.ViewHolder> {

    public interface OnClickListener {
        void onClick(View view, int position, TrickSubModel model);
    }

    private Context context;
    private List<TrickSubModel> items;
    private OnClickListener onClickListener;

    public TrickSubAdapter(Context context, List<TrickSubModel> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.c_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TrickSubModel model = items.get(position);
        // The item with ID 0 is a blank slot that opens nothing.
        if (model.getId() == 0) {
            holder.img.setVisibility(View.INVISIBLE);
            holder.txt.setText("");
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            return;
        }
        holder.img.setVisibility(View.VISIBLE);
        holder.img.setImageResource(R.drawable.ic_trick);
        holder.txt.setText(model.getName());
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
