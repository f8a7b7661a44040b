// Stand-in for the unserved library SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from the project's call sites.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A FrameLayout holding a content child and a refresh header (a MaterialHeader child from the
 * layout, or one it adds itself). Pulling down past the threshold, or {@link #autoRefresh()},
 * calls the refresh listener; pulling up at the end of the content, or {@link #autoLoadMore()},
 * calls the load-more listener. {@link #finishRefresh()} / {@link #finishLoadMore()} end them.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private RefreshHeader mRefreshHeader;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mRefreshing;
    private boolean mLoading;
    private int[] mPrimaryColors;
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mDownY;
    private int mDragDirection; // 1 = pulling down (refresh), -1 = pulling up (load more), 0 = none

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Only this fixed 70 dp release distance decides between refresh and load-more. Header and
        // content stay put while the finger drags, unlike the library, which moves them with the
        // pull.
        mTriggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureHeader();
    }

    private void ensureHeader() {
        if (mRefreshHeader != null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                mRefreshHeader = (RefreshHeader) child;
                break;
            }
        }
        if (mRefreshHeader == null) {
            MaterialHeader header = new MaterialHeader(getContext());
            addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            mRefreshHeader = header;
        }
        View headerView = mRefreshHeader.getView();
        headerView.setVisibility(mRefreshing ? View.VISIBLE : View.GONE);
        headerView.bringToFront();
        if (mPrimaryColors != null) mRefreshHeader.setPrimaryColors(mPrimaryColors);
    }

    /** The content child: the first child that is not the header. */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof RefreshHeader)) return child;
        }
        return null;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        ensureHeader();
        return mRefreshHeader;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public boolean isEnableLoadMore() {
        return mEnableLoadMore;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || listener != null;
        return this;
    }

    /** Colour resource ids; the header is painted with the resolved colours. */
    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            try {
                colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
            } catch (Resources.NotFoundException e) {
                colors[i] = 0;
            }
        }
        mPrimaryColors = colors;
        if (mRefreshHeader != null) mRefreshHeader.setPrimaryColors(colors);
        return this;
    }

    /** Starts a refresh as if the user had pulled down: shows the header and calls the listener. */
    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || mRefreshing || mLoading) return false;
        ensureHeader();
        mRefreshing = true;
        mRefreshHeader.getView().setVisibility(View.VISIBLE);
        mRefreshHeader.onRefreshStateChanged(this, true);
        // The listener runs at once inside this call, whereas the library first animates the
        // header open and only then calls it.
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
        return true;
    }

    /** Starts a load-more as if the user had pulled up at the end, and calls the listener. */
    @Override
    public boolean autoLoadMore() {
        if (!mEnableLoadMore || mRefreshing || mLoading) return false;
        // No footer is shown while loading, though the library shows one at the bottom during
        // load-more.
        mLoading = true;
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The header hides at once with no delay or closing animation, unlike the library's
        // finishRefresh.
        mRefreshing = false;
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setVisibility(View.GONE);
            mRefreshHeader.onRefreshStateChanged(this, false);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mLoading = false;
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    // --- the pull gesture ---

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                View content = getContentView();
                if (dy > mTouchSlop && mEnableRefresh && !mRefreshing
                        && (content == null || !content.canScrollVertically(-1))) {
                    mDragDirection = 1;
                    return true;
                }
                if (dy < -mTouchSlop && mEnableLoadMore && !mLoading
                        && (content == null || !content.canScrollVertically(1))) {
                    mDragDirection = -1;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                return mDragDirection != 0 || super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                int direction = mDragDirection;
                mDragDirection = 0;
                if (direction == 1 && dy >= mTriggerDistance) {
                    autoRefresh();
                    return true;
                }
                if (direction == -1 && -dy >= mTriggerDistance) {
                    autoLoadMore();
                    return true;
                }
                return direction != 0 || super.onTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
                mDragDirection = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
