/*
 * Shows a list of two-line text items in a ViewFlipper, each item inflated from a layout,
 * switching between them with in and out animations. init applies the flip interval and animation
 * durations once during construction from the field defaults. The setters for the interval,
 * duration and animation flag therefore only store values. setViews rebuilds all children from the
 * given data.
 */
package com.biz.crm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.biz.crm.R;
import com.biz.util.Lists;

import java.util.List;

public class UPMarqueeView extends ViewFlipper {

    private Context mContext;
    private boolean isSetAnimDuration = true;//是否设置动画时长
    /**
     * 1000 * 60 * 60 * 24 ms is 24 hours between flips.
     */
    private int interval = 1000 * 60 * 60 * 24;
    /**
     * Animation length in milliseconds.
     */
    private int animDuration = 500;
    private UPMarqueeView.OnClickListener onClickListener;

    public UPMarqueeView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * 初始化
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        setFlipInterval(interval);
        // Always true here, since constructors run before any setter can change the flag.
        if (isSetAnimDuration) {
            Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_in);
            animIn.setDuration(animDuration);
            setInAnimation(animIn);
            Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_out);
            animOut.setDuration(animDuration);
            setOutAnimation(animOut);
        }
    }

    /**
     * 循环播放的的View
     *
     * @param views
     * @return
     */
    public UPMarqueeView setViews(final List<UPMarqueeViewData> views) {
        // Existing items are removed first, so repeated calls replace the content. An empty list
        // leaves the flipper with no children.
        removeAllViews();
        if (Lists.isEmpty(views)) {
            return this;
        }
        for (int i = 0; i < views.size(); i++) {
            // Inflated without a parent, so the item gets its layout params from addView.
            final LinearLayout linearLayout = (LinearLayout) View.inflate(UPMarqueeView.this.mContext, R.layout.item_up_marquee, null);
            TextView view1 = linearLayout.findViewById(com.biz.sfa.xpp.R.id.textView1);
            view1.setText(views.get(i).title);
            TextView view2 = linearLayout.findViewById(com.biz.sfa.xpp.R.id.textView2);
            view2.setText(views.get(i).title2);

            // Each marker shows only when its line has text. INVISIBLE keeps the marker's space so
            // the two lines stay aligned.
            if (!TextUtils.isEmpty(views.get(i).title)) {
                linearLayout.findViewById(R.id.new1).setVisibility(View.VISIBLE);
            } else {
                linearLayout.findViewById(R.id.new1).setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(views.get(i).title2)) {
                linearLayout.findViewById(R.id.new2).setVisibility(View.VISIBLE);
            } else {
                linearLayout.findViewById(R.id.new2).setVisibility(View.INVISIBLE);
            }

            addView(linearLayout);
        }
        return this;
    }


    public boolean isSetAnimDuration() {
        return isSetAnimDuration;
    }

    /**
     * Stores the flag only; it has no effect on animations already set up by init.
     */
    public UPMarqueeView setInSetAnimDuration(boolean animDuration) {
        isSetAnimDuration = animDuration;
        return this;
    }

    public int getInterval() {
        return interval;
    }

    public UPMarqueeView setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public int getAnimDuration() {
        return animDuration;
    }

    public UPMarqueeView setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
        return this;
    }

    public UPMarqueeView setOnClickListener(UPMarqueeView.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Holds the two lines of text for one flipper item; either may be empty, which hides that
     * line's marker.
     */
    public static class UPMarqueeViewData {
        private String title;
        private String title2;

        public UPMarqueeViewData() {
        }

        public UPMarqueeViewData(String title, String title2) {
            this.title = title;
            this.title2 = title2;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle2() {
            return title2;
        }

        public void setTitle2(String title2) {
            this.title2 = title2;
        }
    }

    public interface OnClickListener {
        void onClick(View view, UPMarqueeViewData currentData);
    }
}
