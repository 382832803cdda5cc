/*
 * Draws up to seven rows around a centre band, the view being five items tall. Each row's text
 * comes from the adapter through getContentText, with label appended. The wheel's position is
 * initPosition plus a pixel offset, totalScrollY. Touches change the offset, and settle folds the
 * rounded offset back into initPosition and notifies the listener. A fling schedules an
 * InertiaTimerTask on one scheduler thread shared by every wheel. handler turns MSG_INVALIDATE and
 * MSG_SETTLE into invalidate and settle on the main thread, and cancelFuture stops the task on a
 * new touch or on setCurrentItem. With isLoop on, indexes wrap modulo the item count; with it off,
 * they are clamped.
 */
package cn.welrivel.sdk.ui.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A wheel that draws its visible items with the selected one in the middle. A drag scrolls it,
 * a fling runs InertiaTimerTask, and when it stops it settles on the nearest item.
 * totalScrollY is measured from initPosition: the middle item is initPosition + totalScrollY / itemHeight.
 */
public class WheelView extends View {

    /**
     * Rows in the measured height; drawing adds one extra row above and one below so partly
     * scrolled rows appear.
     */
    private static final int VISIBLE_ITEMS = 5;
    static final int MSG_INVALIDATE = 1000;
    static final int MSG_SETTLE = 2000;

    /**
     * A single static thread serves all wheels; it is a daemon thread, so it does not keep the
     * process alive.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "wheel-inertia");
                    t.setDaemon(true);
                    return t;
                }
            });

    /**
     * Bound to the main looper, so each message is handled on the UI thread whichever thread sends
     * it.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INVALIDATE) {
                invalidate();
            } else if (msg.what == MSG_SETTLE) {
                settle();
            }
        }
    };

    /**
     * Pixel offset from initPosition; positive values move toward higher indexes.
     */
    int totalScrollY;
    boolean isLoop = true;
    /**
     * 40 dp, the height of one row.
     */
    float itemHeight;
    int initPosition;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private String label = "";
    /**
     * volatile, so a read from any thread sees the latest assignment.
     */
    private volatile ScheduledFuture<?> future;
    private GestureDetector gestureDetector;
    private Paint paintOuter;
    private Paint paintCenter;
    private Paint paintLine;
    private float previousY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintOuter.setColor(0xffa8a8a8);
        paintOuter.setTextSize(16 * density);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCenter.setColor(0xff2a2a2a);
        paintCenter.setTextSize(18 * density);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintLine = new Paint();
        paintLine.setColor(0xffd5d5d5);
        itemHeight = 40 * density;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Any running task is stopped before a new one starts, so each wheel runs at most
                // one.
                cancelFuture();
                future = EXECUTOR.scheduleWithFixedDelay(new InertiaTimerTask(WheelView.this, velocityY),
                        5, 5, TimeUnit.MILLISECONDS);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Every new adapter starts at index 0; a caller that wants another item sets it
        // afterwards.
        setCurrentItem(0);
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setCurrentItem(int index) {
        // Stops a fling so it cannot move the wheel after the jump.
        cancelFuture();
        initPosition = index;
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // Rounding picks the nearest row. With itemHeight 120 px, initPosition 3 and totalScrollY
        // 190, 190/120 ≈ 1.58 rounds to 2, giving index 5.
        int index = initPosition + Math.round(totalScrollY / itemHeight);
        // The double modulo wraps negative indexes too: -1 with 12 items gives 11. Without
        // looping, the index is clamped to 0..count-1.
        return isLoop ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
    }

    int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    void cancelFuture() {
        // cancel(true) also interrupts a task that is running; clearing the field lets the next
        // fling schedule a fresh one.
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    /**
     * Snaps to the nearest item and reports it.
     */
    private void settle() {
        // Folding the offset into initPosition brings totalScrollY back to 0 at every stop.
        int index = getCurrentItem();
        initPosition = index;
        totalScrollY = 0;
        invalidate();
        // Reported on every settle with items present, even when the index did not change.
        if (onItemSelectedListener != null && getItemsCount() > 0) {
            onItemSelectedListener.onItemSelected(index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The preferred height is five rows, for example 200 dp, resolved against the parent's
        // spec.
        setMeasuredDimension(width, resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // Two lines mark the centre band, one item tall.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintLine);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintLine);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // floor, not truncation, so negative offsets step down: totalScrollY -50 with itemHeight
        // 120 gives steps -1 and offset 70.
        int steps = (int) Math.floor(totalScrollY / itemHeight);
        float offset = totalScrollY - steps * itemHeight;
        // k runs from -3 to 3, seven rows, covering the five visible rows plus one partial row at
        // each end.
        for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
            int index = initPosition + steps + k;
            if (isLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // Rows move up as the offset grows within the current step.
            float y = centerY + k * itemHeight - offset;
            // The row whose centre is within half an item of the middle is drawn with the larger,
            // darker paint.
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? paintCenter : paintOuter;
            String text = getContentText(adapter.getItem(index)) + label;
            // Shifting by half of descent plus ascent centres the text vertically on y.
            canvas.drawText(text, getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    /**
     * Items with a getPickerViewText() method (even in a non-public class) show its text.
     */
    private String getContentText(Object item) {
        if (item == null) {
            return "";
        }
        try {
            // getMethod finds only public methods, inherited ones included. setAccessible lets a
            // public method declared in a non-public class be invoked.
            Method method = item.getClass().getMethod("getPickerViewText");
            method.setAccessible(true);
            return String.valueOf(method.invoke(item));
        } catch (Exception e) {
            // Any failure, including an item without such a method, falls back to toString.
            return item.toString();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; it returns true only when onFling handled the
        // gesture.
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            cancelFuture();
            previousY = event.getRawY();
            // Stops a scrolling parent from taking the vertical drag away from the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            // An upward finger movement gives a positive dy, which scrolls toward later items.
            float dy = previousY - event.getRawY();
            previousY = event.getRawY();
            // The cast drops the fractional pixels of each move.
            totalScrollY += (int) dy;
            if (!isLoop) {
                // Without looping, the offset is bounded so the centre reaches index 0 at one end
                // and count-1 at the other. For example, initPosition 2 with 5 items and
                // itemHeight 120 allows -240..240.
                float top = -initPosition * itemHeight;
                float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                totalScrollY = (int) Math.max(top, Math.min(bottom, totalScrollY));
            }
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // After a fling, the inertia task takes over, so the wheel does not settle here.
            if (!flung) {
                settle();
            }
            break;
        default:
            break;
        }
        // Every event is consumed, so the gesture stays with the wheel.
        return true;
    }
}
