// Replaces FlycoDialog's NormalDialog (com.flyco.dialog.widget), which no registry serves.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;

/**
 * An alert: title, content and one to three buttons (one: the middle button; two: left and right; three: all).
 * A button with no listener just closes the dialog. Optional enter and exit animations play on the panel.
 */
public class NormalDialog extends Dialog {

    public static final int STYLE_ONE = 0;
    public static final int STYLE_TWO = 1;

    private String title = "温馨提示";
    private String content = "";
    private int style = STYLE_ONE;
    private int btnNum = 2;
    private String btnLeftText = "取消";
    private String btnRightText = "确定";
    private String btnMiddleText = "继续";
    private float titleTextSize = 22f;
    private int titleTextColor = Color.parseColor("#61AEDC");
    private OnBtnClickL onBtnLeftClickL;
    private OnBtnClickL onBtnRightClickL;
    private OnBtnClickL onBtnMiddleClickL;
    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;
    private boolean dismissing;

    private LinearLayout panel;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvBtnLeft;
    private TextView tvBtnMiddle;
    private TextView tvBtnRight;
    private View dividerLeft;
    private View dividerRight;

    public NormalDialog(Context context) {
        super(context);
    }

    public NormalDialog title(String title) {
        this.title = title;
        return this;
    }

    public NormalDialog content(String content) {
        this.content = content;
        return this;
    }

    /** STYLE_ONE: title and content aligned left; STYLE_TWO: centred. */
    public NormalDialog style(int style) {
        this.style = style;
        return this;
    }

    /**
     * Any count is stored as given, whereas FlycoDialog throws IllegalStateException outside 1 to
     * 3. Here 0 or 4 and up show all three buttons, with the right divider hidden, as onStart sets
     * visibility.
     */
    public NormalDialog btnNum(int btnNum) {
        this.btnNum = btnNum;
        return this;
    }

    /**
     * An array of any other length is silently ignored here, whereas FlycoDialog throws
     * IllegalStateException for lengths outside 1 to 3.
     */
    public NormalDialog btnText(String... btnTexts) {
        if (btnTexts.length == 1) {
            btnMiddleText = btnTexts[0];
        } else if (btnTexts.length == 2) {
            btnLeftText = btnTexts[0];
            btnRightText = btnTexts[1];
        } else if (btnTexts.length == 3) {
            btnLeftText = btnTexts[0];
            btnRightText = btnTexts[1];
            btnMiddleText = btnTexts[2];
        }
        return this;
    }

    public NormalDialog titleTextSize(float titleTextSizeSp) {
        this.titleTextSize = titleTextSizeSp;
        return this;
    }

    public NormalDialog titleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        return this;
    }

    public NormalDialog showAnim(BaseAnimatorSet showAnim) {
        this.showAnim = showAnim;
        return this;
    }

    public NormalDialog dismissAnim(BaseAnimatorSet dismissAnim) {
        this.dismissAnim = dismissAnim;
        return this;
    }

    /** The middle button's listener (the one button of btnNum(1)). */
    public void setOnBtnClickL(OnBtnClickL onBtnClickL) {
        onBtnMiddleClickL = onBtnClickL;
    }

    /** Listeners in the order of btnText: one for the middle button, two for left and right, three for all. */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        // Any other number of listeners is silently ignored here, whereas FlycoDialog throws
        // IllegalStateException for lengths outside 1 to 3.
        if (onBtnClickLs.length == 1) {
            onBtnMiddleClickL = onBtnClickLs[0];
        } else if (onBtnClickLs.length == 2) {
            onBtnLeftClickL = onBtnClickLs[0];
            onBtnRightClickL = onBtnClickLs[1];
        } else if (onBtnClickLs.length == 3) {
            onBtnLeftClickL = onBtnClickLs[0];
            onBtnRightClickL = onBtnClickLs[1];
            onBtnMiddleClickL = onBtnClickLs[2];
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(5));
        panel.setBackground(bg);

        tvTitle = new TextView(getContext());
        tvTitle.setPadding(dp(15), dp(15), dp(15), dp(5));
        panel.addView(tvTitle);
        tvContent = new TextView(getContext());
        tvContent.setPadding(dp(15), dp(10), dp(15), dp(15));
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvContent.setTextColor(Color.parseColor("#383838"));
        panel.addView(tvContent);
        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#DCDCDC"));
        panel.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        tvBtnLeft = button(buttons, onClick(0));
        dividerLeft = divider(buttons);
        tvBtnMiddle = button(buttons, onClick(1));
        dividerRight = divider(buttons);
        tvBtnRight = button(buttons, onClick(2));
        panel.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(45)));
        setContentView(panel);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.88f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView button(LinearLayout row, View.OnClickListener listener) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(Color.parseColor("#8a000000"));
        tv.setOnClickListener(listener);
        row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return tv;
    }

    private View divider(LinearLayout row) {
        View v = new View(getContext());
        v.setBackgroundColor(Color.parseColor("#DCDCDC"));
        row.addView(v, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        return v;
    }

    private View.OnClickListener onClick(final int which) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnBtnClickL l = which == 0 ? onBtnLeftClickL : which == 1 ? onBtnMiddleClickL : onBtnRightClickL;
                if (l != null) {
                    l.onBtnClick();
                } else {
                    dismiss();
                }
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        int gravity = style == STYLE_TWO ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL;
        tvTitle.setText(title);
        tvTitle.setGravity(gravity);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        tvTitle.setTextColor(titleTextColor);
        tvContent.setText(content);
        tvContent.setGravity(gravity);
        tvBtnLeft.setText(btnLeftText);
        tvBtnMiddle.setText(btnMiddleText);
        tvBtnRight.setText(btnRightText);
        int sides = btnNum == 1 ? View.GONE : View.VISIBLE;
        tvBtnLeft.setVisibility(sides);
        tvBtnRight.setVisibility(sides);
        dividerLeft.setVisibility(sides);
        int middle = btnNum == 2 ? View.GONE : View.VISIBLE;
        tvBtnMiddle.setVisibility(middle);
        dividerRight.setVisibility(btnNum == 3 ? View.VISIBLE : View.GONE);
        if (showAnim != null) {
            showAnim.playOn(panel, null);
        }
    }

    /** With an exit animation, the dialog closes when it has played. */
    @Override
    public void dismiss() {
        if (dismissAnim == null || panel == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (dismissing) {
            return;
        }
        dismissing = true;
        dismissAnim.playOn(panel, new Runnable() {
            @Override
            public void run() {
                dismissing = false;
                NormalDialog.super.dismiss();
            }
        });
    }
}
