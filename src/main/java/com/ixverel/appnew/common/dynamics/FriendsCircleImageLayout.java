/*
 * Lays out a post's picture cells as a grid sized from the width it is given. setImageUrls keeps
 * the first nine URLs, gets one cell per URL from createImageView and requests a layout. onMeasure
 * and onLayout share columns, cellSize and isOneImage, so both passes place the cells the same
 * way. A lone child whose layout params carry a positive width and height is sized from them
 * instead of as a grid cell.
 */
package com.ixverel.appnew.common.dynamics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture grid of a post: up to 9 cells, three to a row (four pictures in two rows of two), with
 * spacing between the cells. A single picture keeps the size its cell was given through
 * setOneImageLayoutParams. The cells themselves come from the subclass.
 */
public abstract class FriendsCircleImageLayout extends ViewGroup {
    protected static final int MAX_COUNT = 9;

    protected List<String> mUrlList = new ArrayList<>();
    private int mSpacing;

    public FriendsCircleImageLayout(Context context) {
        this(context, null);
    }

    public FriendsCircleImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default gap of 3 dp: at density 3 that is 9 px.
        mSpacing = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    public void setSpacing(int spacing) {
        mSpacing = spacing;
        requestLayout();
    }

    public void setImageUrls(List<String> urls) {
        // A fresh list on each call, so the caller's list is never kept; null clears the grid.
        mUrlList = new ArrayList<>();
        if (urls != null) {
            mUrlList.addAll(urls.size() > MAX_COUNT ? urls.subList(0, MAX_COUNT) : urls);
        }
        removeAllViews();
        for (int i = 0; i < mUrlList.size(); i++) {
            addView(createImageView(i, mUrlList.get(i)));
        }
        requestLayout();
    }

    /**
     * Makes the cell for picture i and starts loading it.
     */
    protected abstract View createImageView(int i, String url);

    private int columns() {
        // Four pictures use 2 columns to form a 2 x 2 block, and every other count uses 3; cells
        // stay a third of the width either way.
        return getChildCount() == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        // The width left after two gaps, split in three: width 300 with spacing 9 gives (300 - 18)
        // / 3 = 94; clamped to 0 when the width is narrower than the gaps.
        return Math.max(0, (width - 2 * mSpacing) / 3);
    }

    private boolean isOneImage() {
        if (getChildCount() != 1) {
            return false;
        }
        LayoutParams lp = getChildAt(0).getLayoutParams();
        // Only positive explicit sizes count; MATCH_PARENT and WRAP_CONTENT are negative, so such
        // a child is laid out as a grid cell.
        return lp != null && lp.width > 0 && lp.height > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        if (isOneImage()) {
            View child = getChildAt(0);
            LayoutParams lp = child.getLayoutParams();
            int w = Math.min(lp.width, width);
            // The height scales with the narrowed width: 800 x 600 in a 400-wide grid becomes 400
            // x 300.
            int h = lp.height * w / lp.width;
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, h);
            return;
        }
        int cell = cellSize(width);
        // Ceiling division: 5 pictures in 3 columns give 2 rows, and 4 pictures in 2 columns give
        // 2 rows.
        int rows = (count + columns() - 1) / columns();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        // The rows plus the gaps between them: 2 rows of 94 with spacing 9 give 197.
        setMeasuredDimension(width, rows * cell + (rows - 1) * mSpacing);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        if (isOneImage()) {
            View child = getChildAt(0);
            child.layout(getPaddingLeft(), 0, getPaddingLeft() + child.getMeasuredWidth(), child.getMeasuredHeight());
            return;
        }
        int cell = cellSize(r - l);
        int columns = columns();
        for (int i = 0; i < count; i++) {
            // Index 4 in 3 columns is column 1 of row 1, so both left and top are cell + spacing.
            int left = (i % columns) * (cell + mSpacing);
            int top = (i / columns) * (cell + mSpacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
