/*
 * Adapts a list of GongLue entries to list rows, each showing a title, a reader count and a time.
 * Each row's layout and its three TextViews are looked up by name at runtime in the host
 * application's package. The TextViews are cached in an Item holder stored as the row's tag, so
 * recycled rows skip those lookups. The list is kept by reference, so the caller's later changes
 * to it are read on the next getCount or getView.
 */
package cn.welrivel.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welrivel.sdk.entry.GongLue;

import java.util.List;

public class GongLueAdapter extends BaseAdapter {
	
	List<GongLue> data;
	Context mContext;
	LayoutInflater layoutInflater;

	public GongLueAdapter(Context context,List<GongLue> datas){
		layoutInflater=LayoutInflater.from(context);
		this.mContext=context;
		data=datas;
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
		// The position doubles as the id, so ids shift whenever entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	     Item item = null;
         GongLue gongLue=data.get(position);
         if (convertView == null)
         {
             item = new Item();

         convertView = layoutInflater.inflate(mContext.getResources().getIdentifier("welrivel_gonglue_item", "layout", mContext.getPackageName()), null);
         item.title = (TextView) convertView.findViewById(mContext.getResources().getIdentifier("welrivel_title", "id", mContext.getPackageName()));
         item.reader = (TextView) convertView.findViewById(mContext.getResources().getIdentifier("welrivel_reader", "id", mContext.getPackageName()));
         item.time = (TextView) convertView.findViewById(mContext.getResources().getIdentifier("welrivel_time", "id", mContext.getPackageName()));
             convertView.setTag(item);
         }
         else
         {
             // A recycled row already carries its Item from the first inflation, so only the texts
             // need rebinding.
             item = (Item)convertView.getTag();
         }
         item.title.setText(gongLue.title);
         item.reader.setText(gongLue.readNum);
         item.time.setText(gongLue.datetime);
	     return convertView;
	}
	
	class Item
    {
        TextView title,reader,time;
    }

}
