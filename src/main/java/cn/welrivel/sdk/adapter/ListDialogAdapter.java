/*
 * Adapts a list of strings to rows inflated from resources found by name at run time, tagged with
 * a ViewHolder so recycled rows skip the lookups. setSelectPosition only stores the index; visible
 * rows pick up the change only on a later getView, for example after notifyDataSetChanged.
 */
package cn.welrivel.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Text rows for ListDialog; the row at the selected position is highlighted and checked.
 */
public class ListDialogAdapter extends BaseAdapter {

	Context mContext;
	List<String> data;
	LayoutInflater inflater;
	/**
	 * -1 matches no position, because positions start at 0, so at first no row is highlighted.
	 */
	private int selectPosition = -1;

	public ListDialogAdapter(Context context, List<String> datas) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.data = datas;
	}

	public void setSelectPosition(int position) {
		selectPosition = position;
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
		if (convertView == null) {
			holder = new ViewHolder();
			// getIdentifier returns 0 when a resource name is missing, and inflating id 0 throws,
			// so these names must exist in the host app's resources.
			convertView = inflater.inflate(mContext.getResources().getIdentifier("welrivel_dialog_list_item", "layout", mContext.getPackageName()), null);
			holder.text = (TextView) convertView.findViewById(mContext.getResources().getIdentifier("welrivel_dialog_list_item_text", "id", mContext.getPackageName()));
			holder.check = convertView.findViewById(mContext.getResources().getIdentifier("welrivel_dialog_list_item_check", "id", mContext.getPackageName()));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The colour and the check visibility are set on every call in both states, so a recycled
		// row that was selected earlier is reset.
		boolean selected = position == selectPosition;
		holder.text.setText(data.get(position));
		holder.text.setTextColor(mContext.getResources().getColor(mContext.getResources().getIdentifier(
				selected ? "welrivel_list_item_selected" : "welrivel_list_item_text", "color", mContext.getPackageName())));
		// INVISIBLE rather than GONE keeps the check's space, so the text does not shift when the
		// selection moves.
		holder.check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView text;
		View check;
	}
}
