// Stand-in for the platform's ListView that pins the current section header of an AmazingAdapter on top.
package com.lantalio.framework.suggestion;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AmazingListView extends ListView implements AbsListView.OnScrollListener {

    private View mHeaderView;
    private boolean mHeaderViewVisible;
    private AmazingAdapter<?> mAdapter;
    private OnScrollListener mScrollListener;

    public AmazingListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        if (view != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter instanceof AmazingAdapter ? (AmazingAdapter<?>) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem - getHeaderViewsCount());
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
            configureHeaderView(getFirstVisiblePosition() - getHeaderViewsCount());
        }
    }

    private void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        int height = mHeaderView.getMeasuredHeight();
        switch (mAdapter.getPinnedHeaderState(position)) {
            case AmazingAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position, 255);
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), height);
                }
                mHeaderViewVisible = true;
                break;
            case AmazingAdapter.PINNED_HEADER_PUSHED_UP:
                View first = getChildAt(0);
                int bottom = first == null ? height : first.getBottom();
                int y = bottom < height ? bottom - height : 0;
                int alpha = height == 0 ? 255 : 255 * (height + y) / height;
                mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderView.getMeasuredWidth(), height + y);
                }
                mHeaderViewVisible = true;
                break;
            default:
                mHeaderViewVisible = false;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
