/*
 * Shows a list of strings in a dialog through ListDialogAdapter. setData appends into one internal
 * list and builds and attaches the adapter only on its first call. Later calls therefore add to
 * the same items and need notifyDataSetChanged to appear.
 */
package cn.welrivel.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.welrivel.sdk.adapter.ListDialogAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with a single list, using the welrivel_gift_dialog style.
 */
public class ListDialog extends Dialog{
	private ListView listView ;
	private List<String> datas = null;
	private ListDialogAdapter adapter ;
	private Context mContext ;
	private int selectPosition = -1 ;
	
	public ListDialog(Context context) {
		super(context, context.getResources().getIdentifier("welrivel_gift_dialog", "style", context.getPackageName()));
		init(context);
	}

	private void init(Context context) {
		mContext = context ;
		setContentView(context.getResources().getIdentifier("welrivel_dialog_list","layout", context.getPackageName()));
		listView = (ListView) findViewById(context.getResources().getIdentifier("listview","id", getContext().getPackageName()));
	}
	
	public void setData(List<String> data){
		if(datas == null){
			datas = new ArrayList<String>() ;
		}
		if(data != null){
			datas.addAll(data) ;
		}
		if(adapter == null){
			adapter = new ListDialogAdapter(mContext, datas);
			listView.setAdapter(adapter);
		}
	}

	public void notifyDataSetChanged(){
		if(adapter != null)
		adapter.notifyDataSetChanged();
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		listView.setOnItemClickListener(listener);
	}
	
	/**
	 * Needs setData to have run first, since the adapter is created there; the index is passed to
	 * the adapter and the list is redrawn.
	 */
	public void setSelectPosition(int position){
		selectPosition = position ;
		adapter.setSelectPosition(selectPosition);
		adapter.notifyDataSetChanged();
	}
}
