/*
 * Rows for the tricks under one category, on the shared name-list adapter. Every item gets the
 * same icon, and clicks go to the optional listener.
 */
package ir.telsarix.hicook.adapters;

import android.content.Context;
import android.view.View;

import ir.telsarix.hicook.R;
import ir.telsarix.hicook.models.TrickSubModel;

import java.util.List;

public class TrickSubAdapter extends NameListAdapter<TrickSubModel> {

    public interface OnClickListener {
        void onClick(View view, int position, TrickSubModel model);
    }

    private OnClickListener onClickListener;

    public TrickSubAdapter(Context context, List<TrickSubModel> items) {
        super(context, items);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected int getIcon(TrickSubModel model) {
        // The same icon for every trick, whatever its id.
        return R.drawable.ic_trick;
    }

    @Override
    protected void onItemClick(View view, int position, TrickSubModel model) {
        // With no listener set, the click does nothing.
        if (onClickListener != null)
            onClickListener.onClick(view, position, model);
    }
}
