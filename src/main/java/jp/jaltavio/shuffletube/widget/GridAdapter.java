/*
 * Binds each Category of the given array to a grid cell. grid_item is inflated only when no view
 * is offered for reuse, and the icon is loaded from its URL with Glide.
 */
package jp.jaltavio.shuffletube.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import jp.jaltavio.shuffletube.R;
import jp.jaltavio.shuffletube.model.Category;

/**
 * Each cell shows a category's icon and title.
 */
public class GridAdapter extends ArrayAdapter<Category> {

    private final LayoutInflater mLayoutInflater;

    public GridAdapter(Context context, int resource, Category[] objects) {
        super(context, resource, objects);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is. Because the title and icon are set on every call,
        // nothing from the cell's previous item remains.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.grid_item, parent, false);
        }
        Category category = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_title)).setText(category.getTitle());
        // Loading into the reused ImageView replaces any Glide request still pending on that view,
        // so a slow earlier icon does not land in this cell.
        Glide.with(getContext())
                .load(category.getIconUrl())
                .into((ImageView) convertView.findViewById(R.id.img_icon));
        return convertView;
    }
}
