package ir.telsarix.hicook.adapters;

import android.content.Context;
import android.view.View;

import ir.telsarix.hicook.R;
import ir.telsarix.hicook.models.CategoryModel;

import java.util.List;

/**
 * Category rows on the shared name-list adapter. Two ids are special here. Id -2 is a campaign
 * banner, with its own layout, icon and a title taken from a string resource. Id -1 gets the trick
 * icon. Clicks go to the listener, if one is set.
 */
public class CategoryAdapter extends NameListAdapter<CategoryModel> {

    /**
     * Receives the clicked row's position and its model.
     */
    public interface OnClickListener {
        void onClick(View view, int position, CategoryModel model);
    }

    private OnClickListener onClickListener;

    public CategoryAdapter(Context context, List<CategoryModel> items) {
        super(context, items);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type picks the layout in getLayout: 1 for the campaign entry, 0 for every other
        // item.
        return items.get(position).getId() == -2 ? 1 : 0;
    }

    @Override
    protected int getLayout(int viewType) {
        // The campaign entry (id -2) is a banner row; every other item uses the plain row.
        return viewType == 1 ? R.layout.campaign_list_item : R.layout.c_list_item;
    }

    @Override
    protected int getIcon(CategoryModel model) {
        if (model.getId() == -2)
            return R.drawable.campaign_banner;
        // For example, id 7 gets ic_category and id -1 gets menu_trick.
        return model.getId() == -1 ? R.drawable.menu_trick : R.drawable.ic_category;
    }

    @Override
    protected String getText(CategoryModel model) {
        // The campaign row ignores the model's name.
        return model.getId() == -2 ? context.getString(R.string.campaign_title) : model.getName();
    }

    @Override
    protected void onItemClick(View view, int position, CategoryModel model) {
        // With no listener set, the click does nothing.
        if (onClickListener != null)
            onClickListener.onClick(view, position, model);
    }
}
