/*
 * Lists gift bags, one row per entry showing its name, and opens the detail screen for a tapped
 * row. getView reuses rows through the ViewHolder tag. The click handler records the gift id in
 * the MCHConstant singleton and packs the gift's fields into intent extras for
 * McGiftsDetailActivity.
 */
package com.weldatra.paysdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatra.paysdk.activity.McGiftsDetailActivity;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.entity.GiftsInfo;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

import java.util.List;

public class MCMyGiftsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * The list is kept as passed in, so getCount and getView reflect whatever it contains at the
     * time of each call.
     */
    private List<GiftsInfo.DataBean> info;
    /**
     * These fields are only scratch space for the last tapped row; each click overwrites them
     * before building the intent.
     */
    private String digest;
    private String start;
    private String end;
    private String desribe;
    private int giftsleft;
    private String novice;
    private String giftbag_name;

    public MCMyGiftsAdapter(Context context, List<GiftsInfo.DataBean> info) {
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.info = info;

    }

    @Override
    public int getCount() {
        return info.size();
    }

    @Override
    public Object getItem(int position) {
        return info.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated only when no recycled view is offered; otherwise the holder stored in
        // its tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(MCHInflaterUtils.getLayout(context, "item_mch_takegift_lingqu"), null);
            holder = new ViewHolder();

            holder.type = (TextView) convertView.findViewById(MCHInflaterUtils.getControl(context, "mch_tv_gift_type"));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.type.setText(info.get(position).getGiftbag_name());
        // The listener is reset on every call because a recycled row would otherwise keep the
        // position of the entry it showed before.
        holder.type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MCHConstant.getInstance().setGiftId(info.get(position).getId());
                desribe = info.get(position).getDesribe();
                digest = info.get(position).getDigest();
                // Remaining gifts are total minus claimed, parsed from strings: count "100" and
                // get_num "37" give 63, and non-numeric text makes Integer.valueOf throw
                // NumberFormatException.
                giftsleft = Integer.valueOf(info.get(position).getCount())
                        - Integer.valueOf(info.get(position).getGet_num());
                // An empty novice value is sent to the detail screen as "-1".
                if (info.get(position).getNovice().isEmpty()) {
                    novice = "-1";
                } else {
                    novice = info.get(position).getNovice();
                }
                start = info.get(position).getStart_time();
                end = info.get(position).getEnd_time();
                giftbag_name = info.get(position).getGiftbag_name();
                Intent intent = new Intent(context, McGiftsDetailActivity.class);
                intent.putExtra("desribe", desribe);
                intent.putExtra("giftsleft", giftsleft);
                intent.putExtra("novice", novice);
                intent.putExtra("start", start);
                intent.putExtra("end", end);
                intent.putExtra("digest", digest);
                intent.putExtra("giftbag_name", giftbag_name);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public final class ViewHolder {
        // 分类区
        public TextView type;

    }
}
