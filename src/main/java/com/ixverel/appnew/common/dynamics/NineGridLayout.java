package com.ixverel.appnew.common.dynamics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Nine-grid of RatioImageView cells. Subclasses load the pictures and handle a tap on one.
 */
public abstract class NineGridLayout extends FriendsCircleImageLayout {

    public NineGridLayout(Context context) {
        super(context);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createImageView(final int i, final String url) {
        RatioImageView imageView = new RatioImageView(getContext());
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickImage(i, url, mUrlList);
            }
        });
        if (mUrlList.size() == 1) {
            displayOneImage(imageView, url, getWidth());
        } else {
            displayImage(imageView, url);
        }
        return imageView;
    }

    /**
     * Gives a single picture its own size, w x h pixels (narrowed to the grid's width if wider).
     */
    protected void setOneImageLayoutParams(RatioImageView imageView, int w, int h) {
        imageView.setLayoutParams(new ViewGroup.LayoutParams(w, h));
    }

    protected abstract boolean displayOneImage(RatioImageView imageView, String url, int parentWidth);

    protected abstract void displayImage(RatioImageView imageView, String url);

    protected abstract void onClickImage(int position, String url, List<String> urlList);
}
