/*
 * Shows three tabbed lists of guide entries (精华, 新手, 进阶) in a ViewPager, each filled page by page
 * from the server. init inflates the tab bar and three page views, and initListViews gives each
 * page its own list, adapter and no-data hint, stored in maps keyed by list type 1, 2 or 3. Tab
 * taps and swipes both go through changeNavColor, and pager position is always the type minus one.
 * Each tab loads its first page at once, and a further page when scrolling with the last row
 * visible. Every load is a LoadGongLueData task whose onPostExecute appends to that type's list or
 * shows its hint.
 */
package cn.welrivel.sdk.ui.accountview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.welrivel.sdk.AccountActivity;
import cn.welrivel.sdk.WebviewPageActivity;
import cn.welrivel.sdk.adapter.GongLueAdapter;
import cn.welrivel.sdk.api.ApiClientAccount;
import cn.welrivel.sdk.entry.GongLue;
import cn.welrivel.sdk.ui.BaseAccountView;
import cn.welrivel.sdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**包含精华， 新手， 进阶 攻略界面
 */
public class GongLuePageView extends BaseAccountView {

	// 滑动界面
	ViewPager pager = null;
	/**
	 * Holds the three page views in tab order; the pager adapter hands back these same objects, so
	 * each page keeps its list while off screen.
	 */
	ArrayList<View> viewContainer = new ArrayList<View>();
	LayoutInflater inflater;
	// 精华 新手 进阶
	private TextView jinghuaView, xinshouView, jinjieView;
	private View jinghuaLine, xinshouLine, jinjieLine;
	// 适配器
	private GongLueAdapter adapter;
	// 数据

	private Map<Integer, GongLueAdapter> mapGongLueAdapter = new HashMap<Integer, GongLueAdapter>();
	/**
	 * These maps are keyed by list type 1, 2 or 3 and filled in initListViews before any load
	 * starts; onPostExecute finds a type's list, adapter and hint through them.
	 */
	private Map<Integer, List<GongLue>> mapGongLue = new HashMap<Integer, List<GongLue>>();
	private Map<Integer, View> mapNoDataViews = new HashMap<Integer, View>();

	/**
	 * Only the most recently started task is referenced here; earlier tasks still run and deliver
	 * their results to the maps.
	 */
	private LoadGongLueData loadGongLueData;

	public View gongLueDetailView;
	public Button postView;

	/**
	 * Last page requested per tab; it starts at 1 and is pre-incremented before each further load,
	 * so a tab's second request asks for page 2.
	 */
	private int page_jinghua = 1, page_xinshou = 1, page_jinjie = 1;

	/**
	 * Set through setActivity; item clicks start WebviewPageActivity from it, so it has to be set
	 * before the user taps a row.
	 */
	AccountActivity accountActivity;

	OnClickListener listener;

	public GongLuePageView(Context context) {
		super(context);
		init(context);
	}

	public GongLuePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GongLuePageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		inflater = LayoutInflater.from(context);
		// Layouts and ids are resolved by name in the context's package at run time, and the
		// layout is attached under this view.
		inflater.inflate(this.getResources().getIdentifier("welrivel_gonglue", "layout", context.getPackageName()), this);

		pager = (ViewPager) findViewById(getResources().getIdentifier("welrivel_viewpager", "id", context.getPackageName()));

		jinghuaView = (TextView) this.findViewById(getResources()
				.getIdentifier("welrivel_tv_jinghua", "id", context.getPackageName()));

		xinshouView = (TextView) this.findViewById(getResources()
				.getIdentifier("welrivel_tv_xinshou", "id", context.getPackageName()));

		jinjieView = (TextView) this
				.findViewById(getResources().getIdentifier("welrivel_tv_jinjie", "id", context.getPackageName()));

		jinghuaLine = findViewById(getResources().getIdentifier("welrivel_line_jinghua", "id", context.getPackageName()));

		xinshouLine = findViewById(getResources().getIdentifier("welrivel_line_xinshou", "id", context.getPackageName()));

		jinjieLine = findViewById(getResources().getIdentifier("welrivel_line_jinjie", "id", context.getPackageName()));

		// Tab indexes 0 to 2 are pager positions, one less than the list type used for data.
		jinghuaView.setOnClickListener(new NavClick(0));
		xinshouView.setOnClickListener(new NavClick(1));
		jinjieView.setOnClickListener(new NavClick(2));

		View view1 = inflater.inflate(getResources().getIdentifier("welrivel_gonglue_page", "layout", context.getPackageName()),
				null);

		View view2 = inflater.inflate(getResources().getIdentifier("welrivel_gonglue_page", "layout", context.getPackageName()),
				null);

		View view3 = inflater.inflate(getResources().getIdentifier("welrivel_gonglue_page", "layout", context.getPackageName()),
				null);

		initListViews(context, view1, 1);
		initListViews(context, view2, 2);
		initListViews(context, view3, 3);
		// 精华
		viewContainer.add(view1);
		// 新手
		viewContainer.add(view2);
		// 进阶
		viewContainer.add(view3);

		initViewPager();

		changeNavColor(0);

		// 刷新数据
		loadData(page_jinghua, 1);
		// With the line above, all three tabs fetch page 1 right away, so hidden tabs are already
		// filled when first shown.
		loadData(page_xinshou, 2);
		loadData(page_jinjie, 3);
	}

	private void initViewPager() {
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return viewContainer.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView(viewContainer.get(position));
			}

			// Returns the page view itself as the key object, which is why isViewFromObject can
			// compare by identity.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(viewContainer.get(position));
				return viewContainer.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}
		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				changeNavColor(position);
			}
		});
	}

	/**
	 * Tags the ListView with its type so the shared scroll listener knows which page counter to
	 * advance.
	 */
	private void initListViews(Context context, View view, int type) {

		List<GongLue> gongLues = new ArrayList<GongLue>();
		mapGongLue.put(type, gongLues);
		TextView welrivel_hint1 = (TextView) view
				.findViewById(getResources().getIdentifier("welrivel_hint1", "id", getContext().getPackageName()));
		mapNoDataViews.put(type, welrivel_hint1);
		ListView mListView = (ListView) view
				.findViewById(getResources().getIdentifier("welrivel_gonelue_listview", "id", getContext().getPackageName()));
		GongLueAdapter adapter = new GongLueAdapter(context, gongLues);
		mapGongLueAdapter.put(type, adapter);
		mListView.setTag(type);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes straight into gongLues, the list this page's adapter was built
				// with; NEW_TASK is set on the intent.
				Intent intent = new Intent(accountActivity, WebviewPageActivity.class);
				intent.putExtra("webview_url", gongLues.get(position).url);
				intent.putExtra("flag", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				accountActivity.startActivity(intent);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 最后一项可见时加载下一页
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// Runs on every scroll-state change with the last row visible, including an
					// empty list where both sides are -1; e.g. page_xinshou goes from 1 to 2 and
					// page 2 of type 2 is requested.
					int type = (Integer) view.getTag();
					int page = 0;
					switch (type) {
					case 1:
						page = ++page_jinghua;
						break;
					case 2:
						page = ++page_xinshou;
						break;
					case 3:
						page = ++page_jinjie;
						break;
					// An unknown tag leaves page at 0 and still calls loadData.
					default:
						break;
					}
					loadData(page, type);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {

		// Keeps the listener in a field and does not pass it to the superclass.
		this.listener = listener;
	}

	@Override
	public void setActivity(AccountActivity accountActivity) {

		this.accountActivity = accountActivity;
	}

	class NavClick implements OnClickListener {
		int page;

		public NavClick(int page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			// Highlights at once; setCurrentItem then also fires onPageSelected when the page
			// actually changes.
			changeNavColor(page);
			pager.setCurrentItem(page);
			switch (page) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			}
		}
	}

	private void changeNavColor(int page) {
		// The chosen tab gets this color on its text and underline; the other two get black text
		// and a transparent underline. Indexes outside 0 to 2 change nothing.
		int color = getContext().getResources().getColor(
				getResources().getIdentifier("welrivel_gonelue_nav", "color", getContext().getPackageName()));
		switch (page) {
		case 0:
			jinghuaView.setTextColor(color);
			jinghuaLine.setBackgroundColor(color);

			xinshouView.setTextColor(Color.BLACK);
			xinshouLine.setBackgroundColor(Color.TRANSPARENT);

			jinjieView.setTextColor(Color.BLACK);
			jinjieLine.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 1:
			xinshouView.setTextColor(color);
			xinshouLine.setBackgroundColor(color);

			jinghuaView.setTextColor(Color.BLACK);
			jinghuaLine.setBackgroundColor(Color.TRANSPARENT);

			jinjieView.setTextColor(Color.BLACK);
			jinjieLine.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 2:
			jinjieView.setTextColor(color);
			jinjieLine.setBackgroundColor(color);

			xinshouView.setTextColor(Color.BLACK);
			xinshouLine.setBackgroundColor(Color.TRANSPARENT);

			jinghuaView.setTextColor(Color.BLACK);
			jinghuaLine.setBackgroundColor(Color.TRANSPARENT);
			break;
		default:
			break;
		}
	}

	/** 刷新数据<br/>
	 * @param page
	 * @param type
	 */
	private void loadData(int page, int type) {
		// A new task per call, since an AsyncTask instance can execute only once.
		loadGongLueData = new LoadGongLueData(page, type);
		loadGongLueData.execute();
	}

	class LoadGongLueData extends AsyncTask<Void, Void, List<GongLue>> {

		private int page;
		private int type;

		public LoadGongLueData(int page, int type) {
			this.page = page;
			this.type = type;
		}

		@Override
		protected List<GongLue> doInBackground(Void... params) {
			// Runs off the UI thread and turns the raw response for this page and type into a
			// list.
			String result = ApiClientAccount.getInstance(getContext()).getGongLue(page, type);
			return GongLue.pareJson(result);
		}

		@Override
		protected void onPostExecute(List<GongLue> result) {
			// Runs on the UI thread: non-empty results are appended to the type's list, its
			// adapter is refreshed and its hint hidden.
			if (result != null && !result.isEmpty()) {
				mapGongLue.get(type).addAll(result);
				mapGongLueAdapter.get(type).notifyDataSetChanged();
				// 隐藏暂无数据
				if (mapNoDataViews.containsKey(type)) {
					View noDataView = mapNoDataViews.get(type);
					if (noDataView != null) {
						noDataView.setVisibility(View.GONE);
					}
				}
			} else {// 本次加载无数据
				if (mapGongLue.containsKey(type)) {
					// An empty result shows the hint only while the tab still has nothing; an
					// empty later page only logs and leaves the list unchanged.
					if (mapGongLue.get(type).size() == 0) {// 第一次加载无数据 显示暂无数据
						if (mapNoDataViews.containsKey(type)) {
							View noDataView = mapNoDataViews.get(type);
							if (noDataView != null) {
								noDataView.setVisibility(View.VISIBLE);
							}
						}
					} else { // 分页无数据
						Logger.d("分页无数据 不用刷新");
					}
				} else {
					if (mapNoDataViews.containsKey(type)) {
						View noDataView = mapNoDataViews.get(type);
						if (noDataView != null) {
							noDataView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}
}
