/*
 * Adapts a list of Hotspot entries to list rows, each with a date, a title, a cover image and a
 * nested list of sub-hotspots. getView inflates or recycles the row, binds the texts and asks
 * ApiClient to load the cover into its ImageView. It then rebuilds the nested container, adding a
 * divider and an inflated sub-item for each sub-hotspot. Layouts, ids and the divider colour are
 * all found by name in the host package at runtime. Taps on the cover and on sub-items go through
 * HotClick and HotSubClick to the single OnHotClick listener set with setOnHotClick.
 */
package cn.welrivel.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrivel.sdk.api.ApiClient;
import cn.welrivel.sdk.entry.Hotspot;

import java.util.List;

public class HotAdapter extends BaseAdapter {

    Context mContext;
    List<Hotspot> data;
    LayoutInflater inflater;
    /**
     * Listener shared by every row's click handlers; it stays null until setOnHotClick is called.
     */
    OnHotClick click;

    public HotAdapter(Context mContext, List<Hotspot> datas) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.data = datas;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Hotspot hot = data.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout is resolved by name against the host app's package, so the host must ship
            // a layout with this exact name.
            convertView = inflater.inflate(mContext.getResources().getIdentifier("welrivel_hotspot_item", "layout", mContext.getPackageName()), null);
            holder.tv_date = (TextView) convertView.findViewById(mContext.getResources().getIdentifier("welrivel_tv_date", "id", mContext.getPackageName()));
            holder.tv_title = (TextView) convertView.findViewById(mContext.getResources().getIdentifier("welrivel_tv_title", "id", mContext.getPackageName()));
            holder.iv_cover = (ImageView) convertView.findViewById(mContext.getResources().getIdentifier("welrivel_iv_cover", "id", mContext.getPackageName()));
            holder.ll_container = (LinearLayout) convertView.findViewById(mContext.getResources().getIdentifier("welrivel_ll_container", "id", mContext.getPackageName()));
            holder.rl_cover = (RelativeLayout) convertView.findViewById(mContext.getResources().getIdentifier("welrivel_rl_cover", "id", mContext.getPackageName()));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_date.setText(hot.getDate());
        holder.tv_title.setText(hot.getTitle());
        // Any exception from loading the cover is swallowed, so a failed image load never stops
        // the rest of the row from binding.
        try {
            ApiClient.getInstance(mContext).getNetBitmap(hot.getCover(), holder.iv_cover);
        } catch (Exception e) {

        }
        holder.rl_cover.setOnClickListener(new HotClick(hot));
        // A recycled row still holds the sub-items of whatever hotspot it showed before, so they
        // are cleared before rebuilding, or they would pile up.
        holder.ll_container.removeAllViews();
        if (hot.getSubHotspots() != null) {
            for (int i = 0; i < hot.getSubHotspots().size(); i++) {
                final Hotspot subHotspot = hot.getSubHotspots().get(i);
                View line = new View(mContext);
                // The divider is one pixel high, since LayoutParams sizes are in pixels, and spans
                // the container's width.
                line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                // The colour resource id is looked up by name, then resolved to a colour value
                // with getColor.
                line.setBackgroundColor(mContext.getResources().getColor(mContext.getResources().getIdentifier("welrivel_line", "color", mContext.getPackageName())));
                holder.ll_container.addView(line);
                View item = inflater.inflate(mContext.getResources().getIdentifier("welrivel_hotspot_item_subitem", "layout", mContext.getPackageName()), null);
                TextView tv_sub_title = (TextView) item.findViewById(mContext.getResources().getIdentifier("welrivel_tv_sub_title", "id", mContext.getPackageName()));
                ImageView iv_sub_icon = (ImageView) item.findViewById(mContext.getResources().getIdentifier("welrivel_iv_sub_icon", "id", mContext.getPackageName()));
                LinearLayout ll_sub = (LinearLayout) item.findViewById(mContext.getResources().getIdentifier("welrivel_ll_sub", "id", mContext.getPackageName()));
                tv_sub_title.setText(subHotspot.getTitle());
                // Each sub-item gets its own handler capturing its sub-hotspot, so a tap reports
                // the entry that was shown.
                ll_sub.setOnClickListener(new HotSubClick(subHotspot));
                try {
                    ApiClient.getInstance(mContext).getNetBitmap(subHotspot.getCover(), iv_sub_icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.ll_container.addView(item);
            }
        }
        return convertView;
    }

    /**
     * The listener can be set or replaced at any time; handlers read the field at click time, so
     * rows bound earlier use the new one.
     */
    public void setOnHotClick(OnHotClick click) {
        this.click = click;
    }

    class ViewHolder {
        TextView tv_date;
        TextView tv_title;
        ImageView iv_cover;
        LinearLayout ll_container, ll_sub;
        RelativeLayout rl_cover;
    }

    class HotClick implements View.OnClickListener {
        Hotspot hotspot;

        public HotClick(Hotspot hots) {
            this.hotspot = hots;
        }

        @Override
        public void onClick(View v) {
            // A tap before any listener is set does nothing.
            if (click != null) {
                click.clickHot(hotspot);
            }
        }

    }

    class HotSubClick implements View.OnClickListener {
        Hotspot hotspot;

        public HotSubClick(Hotspot hots) {
            this.hotspot = hots;
        }

        @Override
        public void onClick(View v) {
            if (click != null) {
                click.clickSubHot(hotspot);
            }
        }

    }

    /**
     * clickHot fires for a tap on a row's cover, and clickSubHot fires for a tap on one of its
     * sub-items.
     */
    public interface OnHotClick {
        void clickHot(Hotspot hotspot);

        void clickSubHot(Hotspot hotspot);
    }

}
