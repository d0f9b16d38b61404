/*
 * Draws a vertical picker of strings, seven rows tall, that paints the row crossing the middle
 * band darker and can be dragged, flung and snapped to a row. All scroll state is totalScrollY,
 * which touch moves on the UI thread and timer tasks move every 10 ms on one background executor.
 * Those tasks post MSG_INVALIDATE to a main-looper handler, so drawing and the selection callback
 * stay on the UI thread. Before the shown code schedules an animation, it calls cancelFuture to
 * cancel the one held in mFuture. onDraw and onTouchEvent do nothing until a non-empty list is
 * set, and getSelectedPosition needs one too.
 */
package com.beldalia.sun.toocle.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

//滚轮选择控件
public class WheelView extends View {

    //选中监听
    public interface OnItemSelectedListener {
        void onItemSelected(int selectedIndex, String item);
    }

    /* 重绘*/
    static final int MSG_INVALIDATE = 1000;
    /* 滚动结束，对齐到最近的条目*/
    static final int MSG_SMOOTH_SCROLL = 2000;

    /* 可见条目数，取奇数，中间一条为选中*/
    private static final int VISIBLE_COUNT = 7;

    /**
     * Bound to the main looper, so invalidate and smoothScroll run on the UI thread even when the
     * message comes from the executor's thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INVALIDATE:
                    invalidate();
                    break;
                case MSG_SMOOTH_SCROLL:
                    smoothScroll();
                    break;
            }
        }
    };

    List<String> items;
    boolean isLoop = true;
    /* 初始选中的下标*/
    int initPosition;
    /* 相对初始位置滚动的总距离，向上为正*/
    int totalScrollY;
    /* 每个条目的高度，取整数值*/
    float itemHeightOuter;
    /* 对齐时还需滚动的距离*/
    int mOffset;
    OnItemSelectedListener onItemSelectedListener;

    /**
     * A single thread for inertia and snapping tasks, so they never run at the same time.
     */
    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> mFuture;
    private final OnItemSelectedRunnable selectedRunnable = new OnItemSelectedRunnable(this);
    private final GestureDetector gestureDetector;
    private final Paint paintOuterText;
    private final Paint paintCenterText;
    private final Paint paintIndicator;
    private float previousY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text is 16 sp in pixels, and a row is 2.4 times that, rounded to whole pixels: at a
        // scale of 2 the text is 32 px and a row 77 px (76.8 rounded).
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        itemHeightOuter = Math.round(textSize * 2.4F);
        paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintOuterText.setColor(0xFFA8A8A8);
        paintOuterText.setTextSize(textSize);
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        // Copying the outer paint gives the center text the same size, anti-aliasing and centered
        // alignment, so only the color differs.
        paintCenterText = new Paint(paintOuterText);
        paintCenterText.setColor(0xFF2A2A2A);
        paintIndicator = new Paint();
        paintIndicator.setColor(0xFFD5D5D5);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling stops any running animation, then hands the vertical velocity to an
                // inertia task that repeats every 10 ms, starting at once.
                cancelFuture();
                mFuture = mExecutor.scheduleWithFixedDelay(new InertiaTimerTask(WheelView.this, velocityY),
                        0, 10, TimeUnit.MILLISECONDS);
                return true;
            }
        });
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void setItems(List<String> items, int initPosition) {
        // Stops any animation still moving the old list, and zeroing the scroll puts initPosition
        // back in the middle; the caller's list is stored by reference.
        cancelFuture();
        this.items = items;
        this.initPosition = initPosition;
        totalScrollY = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    //当前居中条目的下标
    public int getSelectedPosition() {
        // Rows scrolled are rounded, so a row counts as selected once it is past halfway. Looping
        // wraps with a double modulo so negatives land in range: with size 5, index -2 gives ((-2
        // % 5) + 5) % 5 = 3. Otherwise the index is clamped to the first or last item.
        int index = initPosition + Math.round(totalScrollY / itemHeightOuter);
        int size = items.size();
        if (isLoop) {
            return ((index % size) + size) % size;
        }
        return Math.max(0, Math.min(size - 1, index));
    }

    public String getSelectedItem() {
        return items.get(getSelectedPosition());
    }

    void cancelFuture() {
        // Only a live future is cancelled and cleared; cancel(true) also interrupts it if it is
        // running. A snap task calls this on itself when it lands.
        if (mFuture != null && !mFuture.isCancelled()) {
            mFuture.cancel(true);
            mFuture = null;
        }
    }

    //滚动到最近的条目
    void smoothScroll() {
        cancelFuture();
        // rest is the scroll past the last row boundary, made non-negative: with 77 px rows and
        // totalScrollY -100, -100 % 77 = -23, and adding 77 gives 54. That is over half a row, so
        // mOffset is 23 and the wheel lands on -77; a rest of 20 would give -20.
        int rest = (int) (((totalScrollY % itemHeightOuter) + itemHeightOuter) % itemHeightOuter);
        mOffset = rest > itemHeightOuter / 2 ? (int) itemHeightOuter - rest : -rest;
        mFuture = mExecutor.scheduleWithFixedDelay(new SmoothScrollTimerTask(), 0, 10, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for seven rows, e.g. 7 × 77 = 539 px, and resolveSize lets the parent's limit win.
        int height = (int) (itemHeightOuter * VISIBLE_COUNT);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items == null || items.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2F;
        float half = itemHeightOuter / 2;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, paintIndicator);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, paintIndicator);
        // The floor keeps change right for negative scroll, and itemOffset stays in [0, row
        // height): for -100 px with 77 px rows, change is -2 and itemOffset is 54.
        int change = (int) Math.floor(totalScrollY / itemHeightOuter);
        float itemOffset = totalScrollY - change * itemHeightOuter;
        int size = items.size();
        // ascent is negative, so this shift puts the text's vertical middle on y.
        float baseline = -(paintCenterText.ascent() + paintCenterText.descent()) / 2;
        // One extra row beyond the seven on each side, so rows sliding in at the edges are drawn
        // mid-scroll.
        for (int k = -VISIBLE_COUNT / 2 - 1; k <= VISIBLE_COUNT / 2 + 1; k++) {
            int index = initPosition + change + k;
            if (isLoop) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + k * itemHeightOuter - itemOffset;
            // Only the row whose center lies within half a row of the middle gets the dark paint.
            Paint paint = Math.abs(y - centerY) < half ? paintCenterText : paintOuterText;
            canvas.drawText(items.get(index), getWidth() / 2F, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        // Every event goes to the detector first; flung is true when onFling handled the lifting
        // event, because the other SimpleOnGestureListener callbacks return false.
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                previousY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is truncated to whole pixels and previousY moves by that same amount, so the
                // dropped fraction carries over: moving from 100 to 98.6 gives dy 1 and previousY
                // 99. A finger moving up gives a positive dy.
                int dy = (int) (previousY - event.getY());
                previousY -= dy;
                totalScrollY += dy;
                if (!isLoop) {
                    // Without looping, the scroll is held so that the first item (top) or the last
                    // (bottom) can reach the middle but go no further.
                    int top = (int) (-initPosition * itemHeightOuter);
                    int bottom = (int) ((items.size() - 1 - initPosition) * itemHeightOuter);
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            // Lift, cancel and any other action end the drag, and without a fling the wheel snaps
            // at once.
            default:
                // 惯性滚动结束后由InertiaTimerTask通知对齐
                if (!flung) {
                    smoothScroll();
                }
                break;
        }
        return true;
    }

    //每次移动剩余距离的十分之一，至少1像素，到位后通知选中
    private class SmoothScrollTimerTask extends TimerTask {
        @Override
        public void run() {
            // step is a tenth of what remains, truncated toward zero, and at least one pixel: 23
            // gives 2, 21 gives 2 and 19 gives 1.
            int step = (int) (mOffset * 0.1F);
            if (step == 0) {
                step = mOffset < 0 ? -1 : 1;
            }
            // Within a pixel, the exact remainder is added so the wheel lands on the boundary that
            // smoothScroll aimed for, and the task cancels itself.
            if (Math.abs(mOffset) <= 1) {
                cancelFuture();
                totalScrollY += mOffset;
                mOffset = 0;
                handler.sendEmptyMessage(MSG_INVALIDATE);
                if (onItemSelectedListener != null) {
                    // Posted through the handler so the callback runs on the UI thread, after the
                    // final redraw message.
                    handler.post(selectedRunnable);
                }
                return;
            }
            totalScrollY += step;
            mOffset -= step;
            handler.sendEmptyMessage(MSG_INVALIDATE);
        }
    }
}
