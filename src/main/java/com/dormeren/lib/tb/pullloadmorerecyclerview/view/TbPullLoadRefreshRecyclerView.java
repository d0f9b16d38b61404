/*
 * Wraps a RecyclerView inside a SwipeRefreshLayout, inflated from a layout, and adds
 * pull-to-refresh, a load-more footer and swipe-left removal of rows. Scroll callbacks drive these
 * states. Pull refresh is enabled only while the first item is fully visible. Reaching the last
 * item under a LinearLayoutManager calls loadMoreStart, which shows the footer and asks the
 * listener for more data. The owner ends those states with refreshOver, loadMoreComplete or
 * hideLoadMoreFooter. The footer's visibility acts as the flag that keeps load-more from firing
 * again until the footer is hidden.
 */
package com.dormeren.lib.tb.pullloadmorerecyclerview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormeren.lib.tb.pullloadmorerecyclerview.R;

public class TbPullLoadRefreshRecyclerView extends LinearLayout implements View.OnClickListener {


    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout tbFooterPar;
    private ProgressBar tbLoadProBar;
    private TextView tbTextMore;
    private Context contex;

    /**
     * Receives refresh, load-more and removal callbacks. Each use is null-checked, so the view
     * works without one but loads nothing and removes no rows.
     */
    private OnTbLoadMoreRefreshListener onTbLoadMoreRefreshListener;

    public TbPullLoadRefreshRecyclerView(Context context) {
        super(context);
        // initView must run first, because addItemTouchAnimation attaches to mRecyclerView, which
        // initView creates.
        initView(context);
        addItemTouchAnimation();
    }

    public TbPullLoadRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        addItemTouchAnimation();
    }

    public TbPullLoadRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        addItemTouchAnimation();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private class TbItemTouchHelperCallback extends ItemTouchHelper.SimpleCallback {

        public TbItemTouchHelperCallback(int dragDirs, int swipeDirs) {
            super(dragDirs, swipeDirs);
        }

        /**
         * 拖动
         *
         * @param recyclerView
         * @param source       拖动的viewholder
         * @param target       目标
         * @return
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {


            // Drag directions are 0 and this returns false, so rows cannot be reordered.
            return false;
        }

        /**
         * 滑动
         *
         * @param viewHolder
         * @param direction
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The listener gets the position first and should drop that item from the adapter data
            // before notifyItemRemoved runs. With no listener nothing is removed, so the row is
            // bound again and comes back.
            int position = viewHolder.getAdapterPosition();
            if(onTbLoadMoreRefreshListener!=null) {
                onTbLoadMoreRefreshListener.onRemoveItemLinstener(position);
                mRecyclerView.getAdapter().notifyItemRemoved(position);
            } else {
                mRecyclerView.getAdapter().notifyItemChanged(position);
            }
        }
    }

    /**添加item 动画*/
    private  void addItemTouchAnimation(){
        //设置touch_helper
        //CallBack是 ItemTouchHelper的回调函数，使用ItemTouchHelper实现主要通过CallBack来实现。

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new TbItemTouchHelperCallback(0,
                ItemTouchHelper.LEFT
                ));

        // Only left swipes are handled, and they go to onSwiped in the callback above.
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    private void initView(Context context) {
        contex = context;
        // The layout is inflated without a parent and added to this LinearLayout further down by
        // addView.
        View mainView = View.inflate(context, R.layout.item_loadmore, null);
        swipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.tbSwipeRefreshLayout);
        mRecyclerView = (RecyclerView) mainView.findViewById(R.id.tbRecyclerView);
        tbTextMore = (TextView) mainView.findViewById(R.id.tbTextMore);
        tbLoadProBar = (ProgressBar) mainView.findViewById(R.id.tbLoadProBar);
        tbFooterPar = (LinearLayout) mainView.findViewById(R.id.tbFooterPar);

        // The footer starts hidden, and loadMoreStart treats a hidden footer as the sign that no
        // load is running.
        tbFooterPar.setVisibility(View.GONE);

        //-------------------------刷新部分

        //设置下拉圆圈上的颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.color_refresh1, R.color.color_refresh2,
                R.color.color_refresh3,
                R.color.color_refresh4);
        // Moves the refresh spinner from the top edge down to 24dp, converted to pixels for the
        // device's density.
        swipeRefreshLayout.setProgressViewOffset(false,0,(int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        //------------------------- recycle部分部分
        mRecyclerView.setVerticalScrollBarEnabled(true);//显示滚动条
        mRecyclerView.setHasFixedSize(true);//如果子视图在适配器更改时不改变RecyclerView的大小，则会导致大量不必要的布局和重新绘图请求可以在某些情况下避免，允许RecyclerView 在RecyclerView.Adapter.notifyDatasetChanged()不请求新布局的情况下调用。

        addView(mainView);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {//下拉刷新
                // Disabling the layout here blocks a second pull until refreshOver enables it
                // again.
                refreshStart();
                if (onTbLoadMoreRefreshListener != null) {
                    onTbLoadMoreRefreshListener.onTbRefreshListener();
                }

            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // These positions are kept across callbacks, but each callback recomputes them before
            // reading them.
            public int firstVisibleItem, lastVisibleItem, firstItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                enableSwipeRefreshLyout(recyclerView);
            }

            private void enableSwipeRefreshLyout(RecyclerView recyclerView) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    firstItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    // Pull refresh is allowed only with item 0 fully in view. Other layout
                    // managers leave the enabled state untouched.
                    if (firstItem == 0) {

                        swipeRefreshLayout.setEnabled(true);
                    } else {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    // When the first and last items are both visible, the whole list fits on one
                    // screen, so load-more is skipped. For example, with 5 items and positions 0
                    // to 4 visible, nothing happens.
                    if (lastVisibleItem == (totalItemCount - 1) && firstVisibleItem == 0) {

                    } else if (totalItemCount > 0 && lastVisibleItem == (totalItemCount - 1)) {
                        //条目等于0或者全部都在一页上的时候不让加载更多
                        loadMoreStart();
                    }
                }
            }
        });


    }

    /**
     * 输出列表的宽高和垂直滚动偏移
     */
    @SuppressLint("LongLogTag")
    private void testData() {
        int rvHeight = mRecyclerView.getHeight();
        int rvWidth = mRecyclerView.getWidth();
        int srHeight = mRecyclerView.getHeight();
        int srWidth = mRecyclerView.getWidth();
        int itemHeight = mRecyclerView.computeVerticalScrollOffset();//垂直滚动偏移
        Log.d("宽高：", "rvHeight=" + rvHeight + "------rvWidth= " + rvWidth + "-----" +
                "srHeight=" +
                srHeight + "----srWidth=" +
                srWidth + "--------itemHeight=" + itemHeight);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void loadMoreStart() {
        // Scroll events at the bottom arrive many times. This check makes the listener fire once
        // per load, until hideLoadMoreFooter hides the footer.
        if (tbFooterPar.getVisibility() != View.VISIBLE) {
            tbFooterPar.setVisibility(View.VISIBLE);
            tbLoadProBar.setVisibility(View.VISIBLE);
            tbTextMore.setText("加载中……");
            tbTextMore.setVisibility(View.VISIBLE);
            tbTextMore.setOnClickListener(null);

            if (onTbLoadMoreRefreshListener != null) {
                onTbLoadMoreRefreshListener.onTbLoadMoreLinstener();

            }
        }
    }

    /**
     * Leaves the footer visible with an end-of-list message. Because the footer stays visible,
     * further scrolling to the bottom does not call loadMoreStart.
     */
    public void loadMoreComplete() {
        tbFooterPar.setVisibility(View.VISIBLE);
        tbLoadProBar.setVisibility(View.GONE);
        tbTextMore.setText("已经到底了");
        tbTextMore.setVisibility(View.VISIBLE);
        tbTextMore.setOnClickListener(null);

    }

    /**
     * A later scroll-state change may override this, since the scroll listener sets the enabled
     * state from the first visible item.
     */
    public void setRefreshOnOrOff(boolean isOn) {
        swipeRefreshLayout.setEnabled(isOn);//请求下拉刷新的状态
    }

    private void refreshStart() {

        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(true);

    }

    /**
     * Ends the spinner and re-enables pulling. It is needed after every refresh, because
     * refreshStart disabled the layout.
     */
    public void refreshOver() {

        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Hiding the footer re-arms load-more for the next time the list reaches the bottom.
     */
    public void hideLoadMoreFooter() {

        tbFooterPar.setVisibility(View.GONE);
        tbLoadProBar.setVisibility(View.GONE);
        tbTextMore.setVisibility(View.GONE);
    }


    public void setAdapter(RecyclerView.Adapter mAdapter) {

        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * The load-more and pull-enable logic only act when this is a LinearLayoutManager.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {

        mRecyclerView.setLayoutManager(layoutManager);

    }

    /**
     * onRemoveItemLinstener receives the swiped adapter position and should drop that item from
     * the data before the removal is announced.
     */
    public interface OnTbLoadMoreRefreshListener {
        void onTbRefreshListener();

        void onTbLoadMoreLinstener();

        void onRemoveItemLinstener(int pos);
    }

    public void setOnTbLoadMoreRefreshListener(OnTbLoadMoreRefreshListener onTbLoadMoreRefreshListener) {
        this.onTbLoadMoreRefreshListener = onTbLoadMoreRefreshListener;

    }


}
