/*
 * Shows one pull-to-load-more list of hot news items fetched page by page, opening an item's URL
 * in WebviewPageActivity when an item or sub-item is tapped. init builds the list and adapter over
 * the shared data list and starts the first load. Each load is a LoadHotspotData task whose
 * onPostExecute adds the items and advances the page counter. On a pull, it ends the refresh
 * through the handler. After every response it updates the no-data hint.
 */
package cn.welrivel.sdk.ui.accountview;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.welrivel.sdk.AccountActivity;
import cn.welrivel.sdk.WebviewPageActivity;
import cn.welrivel.sdk.adapter.HotAdapter;
import cn.welrivel.sdk.api.ApiClientAccount;
import cn.welrivel.sdk.entry.Hotspot;
import cn.welrivel.sdk.pull.listview.XCPullToLoadMoreListView;
import cn.welrivel.sdk.ui.BaseAccountView;
import cn.welrivel.sdk.util.Logger;
import cn.welrivel.sdk.util.ToastUitl;

import java.util.ArrayList;
import java.util.List;

/** 热点资讯
 */
public class HotPageView extends BaseAccountView {

	/** 适配器 */
	private HotAdapter hotAdapter;
	/** 数据源 */
	private List<Hotspot> data = new ArrayList<Hotspot>();

	/**
	 * Next page to request; it starts at 1 and grows after every response, empty ones included, so
	 * the first pull asks for page 2.
	 */
	private int page = 1;

	public View hotView;

	private LoadHotspotData loadHotspotData;

	AccountActivity accountActivity;

	Context mContext;
	ListView mListView;
	XCPullToLoadMoreListView mPTLListView;

	/**
	 * False for the initial load; the first pull sets it and nothing resets it, so every later
	 * response is inserted at the top.
	 */
	private boolean isPullDownLoadMore;

	private TextView welrivel_hint1;

	public HotPageView(Context context) {
		super(context);
		init(context);
	}

	public HotPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HotPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		hotView = LayoutInflater.from(context)
				.inflate(getResources().getIdentifier("welrivel_hotspot", "layout", context.getPackageName()), this);

		mPTLListView = (XCPullToLoadMoreListView) hotView
				.findViewById(getResources().getIdentifier("welrivel_list", "id", context.getPackageName()));
		if (welrivel_hint1 == null) {
			welrivel_hint1 = (TextView) hotView
					.findViewById(getResources().getIdentifier("welrivel_hint1", "id", mContext.getPackageName()));
		}
		mListView = mPTLListView.getListView();

		hotAdapter = new HotAdapter(getContext(), data);
		hotAdapter.setOnHotClick(new HotAdapter.OnHotClick() {
			@Override
			public void clickSubHot(Hotspot subHot) {
				// Needs setActivity to have been called first, since the intent is started from
				// accountActivity.
				Intent intent = new Intent(accountActivity, WebviewPageActivity.class);
				intent.putExtra("webview_url", subHot.getUrl());
				intent.putExtra("flag", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				accountActivity.startActivity(intent);
			}

			@Override
			public void clickHot(Hotspot hot) {
				Intent intent = new Intent(accountActivity, WebviewPageActivity.class);
				intent.putExtra("webview_url", hot.getUrl());
				intent.putExtra("flag", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				accountActivity.startActivity(intent);
			}
		});
		mListView.setAdapter(hotAdapter);
		mListView.setSelection(hotAdapter.getCount());

		mPTLListView.setOnRefreshListener(new XCPullToLoadMoreListView.OnRefreshListener() {
			@Override
			public void onPullDownLoadMore() {
				isPullDownLoadMore = true;
				loadData();
			}
		});

		isPullDownLoadMore = false;
		// 加载数据
		loadData();
	}

	/**
	 * Message 0 refreshes the adapter and closes the pull indicator; message 1 only closes it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {// 有数据
				// 适配器刷新
				hotAdapter.notifyDataSetChanged();
				mPTLListView.onRefreshComplete();
			} else if (msg.what == 1) {// 无新数据
				mPTLListView.onRefreshComplete();
			}
		}
	};

	/** 请求数据<br/>
	 * 
	 */
	private void loadData() {
		loadHotspotData = new LoadHotspotData();
		loadHotspotData.execute();
	}

	@Override
	public void setActivity(AccountActivity accountActivity) {
		this.accountActivity = accountActivity;
	}

	/** 请求数据<br/>
	 */
	class LoadHotspotData extends AsyncTask<Void, Void, List<Hotspot>> {

		@Override
		protected List<Hotspot> doInBackground(Void... params) {
			String result = ApiClientAccount.getInstance(getContext()).getTweet(page);
			return Hotspot.parseJsonList(result);
		}

		@Override
		protected void onPostExecute(List<Hotspot> result) {
			if (result != null && result.size() != 0) {
				// 下拉加载更多 加入顶部
				if (isPullDownLoadMore) {
					// Pulled items go in at index 0, above the rows already shown; 10 old rows
					// plus 5 new leave the old rows at 5 to 14.
					data.addAll(0, result);
				} else {
					data.addAll(result);
				}
				if (isPullDownLoadMore) {// 有新数据
					handler.sendEmptyMessage(0);
				} else {
					hotAdapter.notifyDataSetChanged();
					// The initial load refreshes directly and jumps to the last row.
					mListView.setSelection(hotAdapter.getCount());
				}
			} else {// 无数据
				// An empty page 1 shows no toast; the hint below covers that case.
				if (page != 1) {// 加载更多无数据
					Logger.d("已经是最后一页了");
					ToastUitl.ToastMessage(getContext(), "已经是最后一页了");
				}
				// Sent on every empty response so that a running pull indicator is closed.
				handler.sendEmptyMessage(1);
			}
			page++;

			// 隐藏暂无数据 显示列表
			if (data == null || data.size() == 0) {
				welrivel_hint1.setVisibility(View.VISIBLE);
			} else {
				welrivel_hint1.setVisibility(View.GONE);
			}
		}

	}

}
