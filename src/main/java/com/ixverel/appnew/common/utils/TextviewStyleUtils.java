/*
 * Shows a string blurred in a TextView by wrapping the whole text in a MaskFilterSpan with a
 * normal blur of radius 20.
 */
package com.ixverel.appnew.common.utils;

import android.graphics.BlurMaskFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.MaskFilterSpan;
import android.view.View;
import android.widget.TextView;

public class TextviewStyleUtils {
    /**
     * 给TextView的文字设置模糊效果
     */
    public static void setTextViewVaggue(TextView textView,String str) {
        // BlurMaskFilter is not drawn under hardware acceleration, so the view moves to a software
        // layer first.
        textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        SpannableString spanStr = new SpannableString(str);

        float puddingNum = 20;//模糊半径

        MaskFilterSpan span = new MaskFilterSpan(new BlurMaskFilter(puddingNum, BlurMaskFilter.Blur.NORMAL));

        // The span runs from 0 to the full length, so every character is blurred.
        spanStr.setSpan(span, 0, spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spanStr);


    }
}
