/*
 * Trick category rows on the shared name-list adapter. Every item gets the same icon, and clicks
 * go to the optional listener.
 */
package ir.telsarix.hicook.adapters;

import android.content.Context;
import android.view.View;

import ir.telsarix.hicook.R;
import ir.telsarix.hicook.models.CategoryModel;

import java.util.List;

public class TrickCategoryAdapter extends NameListAdapter<CategoryModel> {

    public interface OnClickListener {
        void onClick(View view, int position, CategoryModel model);
    }

    private OnClickListener onClickListener;

    public TrickCategoryAdapter(Context context, List<CategoryModel> items) {
        super(context, items);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected int getIcon(CategoryModel model) {
        // The same icon for every category, whatever its id.
        return R.drawable.menu_trick;
    }

    @Override
    protected void onItemClick(View view, int position, CategoryModel model) {
        // With no listener set, the click does nothing.
        if (onClickListener != null)
            onClickListener.onClick(view, position, model);
    }
}
