// Stand-in for the unserved library SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from the project's call sites.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * A header holding a spinning progress bar; the refresh layout shows it while refreshing. With
 * the bezier wave on, its background takes the layout's first primary colour.
 */
public class MaterialHeader extends FrameLayout implements RefreshHeader {
    private boolean mShowBezierWave;
    private int[] mPrimaryColors;
    private final ProgressBar mProgress;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        setPadding(0, pad, 0, pad);
        // A plain indeterminate ProgressBar replaces the circular spinner the library draws, and
        // nothing follows the pull distance.
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public MaterialHeader setShowBezierWave(boolean show) {
        mShowBezierWave = show;
        applyColors();
        return this;
    }

    public boolean isShowBezierWave() {
        return mShowBezierWave;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        mPrimaryColors = colors;
        applyColors();
    }

    private void applyColors() {
        if (mShowBezierWave && mPrimaryColors != null && mPrimaryColors.length > 0) {
            // The whole header background takes the first colour here, where the library colours
            // only the bezier wave it draws.
            setBackgroundColor(mPrimaryColors[0]);
        } else {
            setBackground(null);
        }
    }

    @Override
    public void onRefreshStateChanged(RefreshLayout layout, boolean refreshing) {
        mProgress.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
    }
}
