/*
 * Renders an array of SearchItem objects as list rows. Each row shows the item's query and, in
 * brackets, a localized label for its sort order taken from the order_items string array. Rows are
 * recycled: a new row is inflated only when no convertView is passed, and its ViewHolder is kept
 * in the view's tag so later calls reuse the TextViews already looked up.
 */
package jp.jaltavio.shuffletube.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jp.jaltavio.shuffletube.R;
import jp.jaltavio.shuffletube.model.SearchItem;
import jp.jaltavio.shuffletube.utils.LogHelper;

public class ListAdapter extends ArrayAdapter<SearchItem> {
    private static final String TAG = LogHelper.makeLogTag(ListAdapter.class);

    private Context context;

    private LayoutInflater mLayoutInflater;
    private CharSequence[] labels;

    public ListAdapter(final Context context, int resource, SearchItem[] objects) {
        super(context, resource, objects);
        this.context = context;

        // getView reads these labels by fixed index 0 to 2, so this array needs at least three
        // entries in that order.
        labels = context.getResources().getTextArray(R.array.order_items);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchItem item = getItem(position);
        if (item.getQuery() != null) {
            holder.query.setText(item.getQuery());
            switch (item.getOrder()) {
                case "viewCount":
                // Any order string other than rating or date falls back to the first label, not
                // only viewCount, so an unknown value shows "[" + labels[0] + "]".
                default:
                    holder.order.setText("[" + labels[0] + "]");
                    break;
                case "rating":
                    holder.order.setText("[" + labels[1] + "]");
                    break;
                case "date":
                    holder.order.setText("[" + labels[2] + "]");
                    break;
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        public TextView query;
        public TextView order;

        public ViewHolder(View v) {
            query = (TextView) v.findViewById(R.id.txt_query);
            order = (TextView) v.findViewById(R.id.txt_order);
        }
    }
}
