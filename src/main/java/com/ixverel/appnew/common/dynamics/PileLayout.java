/*
 * Places avatar views left to right, each starting mPileWidth before the previous one ends, and
 * wraps to a new row when the next avatar would pass the right padding. onMeasure and onLayout
 * repeat the same walk: measuring records the widest row and the total height, and layout sets the
 * positions. Click listeners are attached in addView, which the other addView overloads route
 * through.
 */
package com.ixverel.appnew.common.dynamics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Avatars of the users who praised a post, side by side, each overlapping the one before it and
 * wrapping to a new row when the width runs out. A tap on one reports its index.
 */
public class PileLayout extends ViewGroup {
    private final int mPileWidth;
    private final int mRowSpacing;
    private OnItemClickLisenter mOnItemClickLisenter;

    public PileLayout(Context context) {
        this(context, null);
    }

    public PileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Overlap of 8 dp and row gap of 4 dp, in pixels: 24 and 12 at density 3.
        mPileWidth = (int) (8 * density);
        mRowSpacing = (int) (4 * density);
    }

    public void setOnItemClickLisenter(OnItemClickLisenter onItemClickLisenter) {
        mOnItemClickLisenter = onItemClickLisenter;
    }

    @Override
    public void addView(final View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        // Replaces any click listener the child already had.
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLisenter != null) {
                    // The index is looked up at tap time, so it stays right after earlier children
                    // are removed.
                    mOnItemClickLisenter.OnClick(v, indexOfChild(v));
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit nothing wraps, and all avatars share one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The first avatar of a row never wraps, even when it is wider than the room, so every
            // row holds at least one.
            if (!unbounded && x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + mRowSpacing;
                rowHeight = 0;
            }
            // Takes the right edge before the overlap is subtracted, so the last avatar counts in
            // full.
            usedWidth = Math.max(usedWidth, x + w);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // 40 px avatars with a 24 px overlap advance by 16 px each.
            x += w - mPileWidth;
        }
        // An empty layout is 0 tall, padding ignored.
        int height = getChildCount() == 0 ? 0 : y + rowHeight + getPaddingBottom();
        setMeasuredDimension(resolveSize(usedWidth + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same wrap rule as onMeasure, but against the final width and always bounded.
        int width = r - l;
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + mRowSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            x += w - mPileWidth;
        }
    }

    public interface OnItemClickLisenter {
        void OnClick(View view, int position);
    }
}
