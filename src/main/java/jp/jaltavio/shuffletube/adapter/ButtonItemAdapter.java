/*
 * Binds a SocialItems array to list rows, each showing an item's id and a checkbox for its
 * visibility flag. The row and its checkbox both carry the row position as their tag, and both
 * send clicks to this adapter's onClick. That handler toggles or reads the checkbox and sends the
 * item id and new checked state as a local broadcast with the Variables.kShareSettingToggle
 * action. The adapter never writes the SocialItems; acting on the new state is left to whatever
 * receives that broadcast.
 */
package jp.jaltavio.shuffletube.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import jp.jaltavio.shuffletube.R;
import jp.jaltavio.shuffletube.model.SocialItems;
import jp.jaltavio.shuffletube.support.Variables;
import jp.jaltavio.shuffletube.utils.LogHelper;

public class ButtonItemAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String TAG = LogHelper.makeLogTag(ButtonItemAdapter.class);
    private final Context context;
    private final SocialItems items;

    public ButtonItemAdapter(Context context, SocialItems shareItems) {
        this.context = context;
        this.items = shareItems;
    }

    @Override
    public int getCount() {
        return items.getSocialItems().length;
    }

    @Override
    public CharSequence getItem(int position) {
        // Returns the item's id text rather than the SocialItem itself.
        return items.getSocialItems()[position].getId();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so its title, check state, tags and listeners are all
        // set again below for the new position.
        View v = convertView;
        if (v == null) {
            v = View.inflate(context, R.layout.dialog_customlistitem, null);
        }
        TextView t = (TextView) v.findViewById(R.id.txt_title);
        t.setText(items.getSocialItems()[position].getId());
        CheckBox btn = (CheckBox) v.findViewById(R.id.btn);
        btn.setOnClickListener(this);
        // The position stored here is read back in onClick to find which item was toggled.
        btn.setTag(position);
        btn.setChecked(items.getSocialItems()[position].isVis());

        v.setTag(position);
        v.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Both the row view and its checkbox were tagged with the same position in getView, so
        // either can be the clicked view.
        Integer index = (Integer) v.getTag();
        CheckBox btn;
        // A click on the row toggles its checkbox; a click on the checkbox has already toggled it
        if (v.getId() != R.id.btn) {
            // When the row was clicked, its own checkbox is looked up inside it and flipped by
            // hand.
            btn = (CheckBox) v.findViewById(R.id.btn);
            btn.setChecked(!btn.isChecked());
        }else{
            btn = (CheckBox) v;
        }
        LogHelper.d(TAG, "CheckBox: " + items.getSocialItems()[index].getId() + ", " + btn.isChecked());
        Intent i = new Intent(Variables.kShareSettingToggle);
        i.putExtra("id", items.getSocialItems()[index].getId());
        i.putExtra("check", btn.isChecked());
        // A local broadcast is delivered only inside this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }
}
