/*
 * Shows a list of UserInfo as rows of user names, each inflated from a layout found by name in the
 * host package. A recycled row keeps its name TextView as its tag, so the id lookup runs only when
 * the row is first inflated.
 */
package cn.welrivel.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welrivel.sdk.entry.UserInfo;

import java.util.ArrayList;

/**
 * One row per account saved on this device, showing its user name. A null list shows no rows.
 */
public class SelectItemAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<UserInfo> data;
	LayoutInflater inflater;

	public SelectItemAdapter(Context context, ArrayList<UserInfo> users) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.data = users;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list never calls getItem or getView, and those
		// methods can index the list without a null check.
		return data == null ? 0 : data.size();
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
		TextView name;
		if (convertView == null) {
			convertView = inflater.inflate(mContext.getResources().getIdentifier("welrivel_login_select_item", "layout", mContext.getPackageName()), null);
			name = (TextView) convertView.findViewById(mContext.getResources().getIdentifier("welrivel_login_select_item_name", "id", mContext.getPackageName()));
			// The TextView itself is stored as the tag; no holder class is needed for a single
			// view.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(data.get(position).getUserName());
		return convertView;
	}
}
