/*
 * Binds a list of gift-bag entries to rows that show each bag's name and code. Rows are reused,
 * and each row keeps its TextViews in a ViewHolder stored as the view's tag. Tapping a code copies
 * it to the clipboard and confirms with a toast. The adapter reads the list it was given directly,
 * so the caller's later edits to that list show up after notifyDataSetChanged.
 */
package com.weldatra.paysdk.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.paysdk.entity.MyBoxInfo;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

import java.util.List;

public class MCMyBoxAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<MyBoxInfo.ListBean> list;

    public MCMyBoxAdapter(Context context, List<MyBoxInfo.ListBean> list) {
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Keeps the caller's list itself; every count and row lookup reads it directly.
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, or this throws.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow position rather than the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows inflate and look up their two TextViews; recycled rows get them back from
        // the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(MCHInflaterUtils.getLayout(context, "item_mch_mybox"), null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(MCHInflaterUtils.getControl(context, "mch_tv_mybox_name"));
            holder.code = (TextView) convertView.findViewById(MCHInflaterUtils.getControl(context, "mch_tv_mybox_code"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Captured as final for the listener; because a fresh listener replaces the old one on
        // every bind, a recycled row never copies the previous entry's code.
        final String novice = list.get(position).getNovice();
        holder.name.setText(list.get(position).getGiftbag_name());
        holder.code.setText(novice);
        holder.code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the code on the clipboard as plain text, then the toast confirms the copy.
                cm.setText(novice);
                Toast.makeText(context, "禮包碼複製成功", Toast.LENGTH_SHORT).show();
            }
        });
        return convertView;
    }

    /**
     * Caches a row's TextViews so that binding skips findViewById on recycled rows.
     */
    public final class ViewHolder {
        public TextView name;
        public TextView code;
    }
}
