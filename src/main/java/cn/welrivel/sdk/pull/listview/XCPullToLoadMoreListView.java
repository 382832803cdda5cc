/*
 * Stacks a zero-height header above a ListView and turns a downward drag that begins with the list
 * at its top into a pull on that header. onInterceptTouchEvent records the start of each gesture
 * and takes the rest of it once the finger passes the touch slop. onTouchEvent then sizes the
 * header to half the finger's travel. On a release past headerHeight it enters the refreshing
 * state and calls the listener. While refreshing, both touch handlers return false, so the list
 * scrolls normally until onRefreshComplete clears the flag and collapses the header.
 */
package cn.welrivel.sdk.pull.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView under a pull header. Pulling down while the list is at its top shows the header;
 * released far enough, it spins and calls OnRefreshListener.onPullDownLoadMore until
 * onRefreshComplete. Used for "load older" lists whose new rows go on top.
 */
public class XCPullToLoadMoreListView extends LinearLayout {

    /**
     * Called on the touch thread once for each qualifying release; the caller must end the loading
     * state with onRefreshComplete, since no further pull starts before that.
     */
    public interface OnRefreshListener {
        void onPullDownLoadMore();
    }

    private ListView listView;
    private LinearLayout headerView;
    private ProgressBar headerProgress;
    private TextView headerText;
    private OnRefreshListener onRefreshListener;
    /**
     * 50 dp in pixels; it is the release threshold, the height the header holds while loading, and
     * half the largest height a pull can reach.
     */
    private int headerHeight;
    private int touchSlop;
    /**
     * Y of the latest ACTION_DOWN; onInterceptTouchEvent sees every down, so onTouchEvent can
     * measure travel from it as well.
     */
    private float downY;
    /**
     * True from the move that starts a pull until the finger lifts; while true, the intercept
     * keeps the gesture away from the list.
     */
    private boolean pulling;
    private boolean refreshing;

    public XCPullToLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // For example, at density 3 this is 150 px.
        headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(View.GONE);
        headerView.addView(headerProgress);
        headerText = new TextView(context);
        headerText.setTextColor(0xff666666);
        // A fifth of the header height, which is 10 dp, separates the spinner from the text.
        headerText.setPadding(headerHeight / 5, 0, 0, 0);
        headerView.addView(headerText);
        // Height 0 hides the header until a pull resizes it.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        listView = new ListView(context);
        // Height 0 with weight 1 gives the list all the space left below the header, so a taller
        // header pushes the list down.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public ListView getListView() {
        return listView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * Ends the loading state and hides the header.
     */
    public void onRefreshComplete() {
        refreshing = false;
        headerProgress.setVisibility(View.GONE);
        setHeaderHeight(0);
    }

    private boolean isListAtTop() {
        // An empty list counts as being at the top, so a pull still works before any rows exist.
        if (listView.getChildCount() == 0) {
            return true;
        }
        // The list is at the top only when row 0 is the first visible row and its top has not
        // scrolled above the list's padding.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    private void setHeaderHeight(int height) {
        // The header's height lives in its layout params, so resizing it goes through a relayout
        // of this view.
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.height = height;
        headerView.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While loading, nothing is intercepted and the list receives every touch.
        if (refreshing) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            pulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // Only a downward drag past the slop with the list at its top starts a pull. Once
            // pulling is true, returning it takes the rest of the gesture away from the list.
            if (ev.getY() - downY > touchSlop && isListAtTop()) {
                pulling = true;
            }
            break;
        default:
            break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            return true;
        case MotionEvent.ACTION_MOVE:
            // The header follows half the travel, never below 0. With headerHeight 150 px, a 240
            // px drag gives 120 px and the pull prompt, a 300 px drag gives 150 px and the release
            // prompt, and the height stops at 300 px.
            int pull = (int) Math.max(0, (ev.getY() - downY) / 2);
            setHeaderHeight(Math.min(pull, headerHeight * 2));
            headerText.setText(pull >= headerHeight ? "松开加载更多" : "下拉加载更多");
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            pulling = false;
            // The same halving as in MOVE decides the release; an ACTION_CANCEL never starts a
            // load, however far the pull went.
            if ((ev.getY() - downY) / 2 >= headerHeight && ev.getAction() == MotionEvent.ACTION_UP) {
                refreshing = true;
                // While loading, the header sits at exactly headerHeight, whatever its height was
                // when the finger lifted.
                setHeaderHeight(headerHeight);
                headerProgress.setVisibility(View.VISIBLE);
                headerText.setText("正在加载...");
                if (onRefreshListener != null) {
                    onRefreshListener.onPullDownLoadMore();
                }
            } else {
                // A short pull or a cancelled gesture just collapses the header.
                setHeaderHeight(0);
            }
            return true;
        default:
            return true;
        }
    }
}
