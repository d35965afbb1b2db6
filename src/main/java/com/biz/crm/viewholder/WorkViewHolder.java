/*
 * Builds and drives one work-menu entry. A static factory inflates one of four item layouts,
 * attaches the item to the given parent at once, wraps it in a holder and hides both count badges.
 * Callers then chain setters for the title, the right-hand text and the red badge count, attach
 * config rows and register a click action. The two-argument action reads the rows and the title
 * only when the click happens, so values set after it is registered are still passed.
 */
package com.biz.crm.viewholder;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.crm.entity.NetConfigRowEntity;
import com.biz.sfa.xpp.R;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.biz.viewholder.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Action2;

public class WorkViewHolder extends CommonViewHolder {
    TextView mTitle;
    TextView mTxtGeen;
    TextView mTxtRed;
    TextView mTxtRight;
    ImageView mImg;
    ImageView imageView1;
    /**
     * Passed to the two-argument click action; stays null until setConfigRows is called.
     */
    private ArrayList<NetConfigRowEntity> row;

    public WorkViewHolder(View itemView) {
        super(itemView);
        // Any lookup returns null when the chosen layout lacks that id. Only hide checks for null,
        // so each other setter needs its view to exist in the layout in use.
        mTitle = (TextView) itemView.findViewById(R.id.title);
        mTxtGeen = (TextView) itemView.findViewById(com.biz.crm.R.id.txtGeen);
        mTxtRed = (TextView) itemView.findViewById(com.biz.crm.R.id.txtRed);
        mTxtRight = (TextView) itemView.findViewById(com.biz.crm.R.id.txtRight);
        mImg = (ImageView) itemView.findViewById(com.biz.crm.R.id.img);
        imageView1 = (ImageView) itemView.findViewById(com.biz.crm.R.id.imageView1);
    }

    public WorkViewHolder setConfigRows(ArrayList<NetConfigRowEntity> row) {
        this.row = row;
        return this;
    }

    public List<NetConfigRowEntity> getRow() {
        return row;
    }

    /**
     * 根据父容器，创建viewholder相应的view
     *
     * @param parent 父容器
     */
    public static WorkViewHolder createView(ViewGroup parent) {
        // Passing false inflates with the parent's layout params but leaves attaching to the next
        // line.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                com.biz.crm.R.layout.item_work_layout, parent, false);
        // Items are appended in creation order, so the order of factory calls sets the on-screen
        // order.
        parent.addView(view);
        WorkViewHolder mHolder = new WorkViewHolder(view);
        // Badges start hidden until setTxtRed shows the red one.
        mHolder.hide();
        return mHolder;
    }

    public static WorkViewHolder createView2(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                com.biz.crm.R.layout.item_work_layout2, parent, false);
        parent.addView(view);
        WorkViewHolder mHolder = new WorkViewHolder(view);
        mHolder.hide();
        return mHolder;
    }

    public static WorkViewHolder createViewWithIcon(ViewGroup parent, int imgResId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                com.biz.crm.R.layout.item_work_layout3, parent, false);
        parent.addView(view);
        WorkViewHolder mHolder = new WorkViewHolder(view);
        // item_work_layout3 has to contain imageView1, or this call throws a NullPointerException.
        mHolder.imageView1.setImageResource(imgResId);
        mHolder.hide();
        return mHolder;
    }

    public static WorkViewHolder createView4(ViewGroup parent, String title, String desc) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                com.biz.crm.R.layout.item_work_layout4, parent, false);
        parent.addView(view);
        // The title and description are set straight on the inflated view; setTitle can still
        // replace the title later.
        TextView tv = (TextView) view.findViewById(R.id.title);
        tv.setText(title);
        TextView descTV = (TextView) view.findViewById(com.biz.crm.R.id.desc);
        descTV.setText(desc);
        WorkViewHolder mHolder = new WorkViewHolder(view);
        mHolder.hide();
        return mHolder;
    }

    @SuppressWarnings("unchecked")
    public WorkViewHolder addClickedAction(Action1 action1) {
        // The click emission goes to action1 unchanged.
        RxUtil.click(itemView).subscribe(action1);
        return this;
    }

    @SuppressWarnings("unchecked")
    public WorkViewHolder addClickedAction(Action2<ArrayList<NetConfigRowEntity>, String> action2) {
        RxUtil.click(itemView).subscribe(a -> {
            // The rows and the title are read at click time, not when the action is registered.
            action2.call(row, getTitle());
        });
        return this;
    }

    public WorkViewHolder setShowRight(String title) {
        mTxtRight.setText(title);
        return this;
    }

    public WorkViewHolder setShowRightVisiblity(boolean showRightVisiblity) {
        // GONE also frees the space the text took, unlike INVISIBLE.
        mTxtRight.setVisibility(showRightVisiblity ? View.VISIBLE : View.GONE);
        return this;
    }

    public void hide() {
        if (mTxtGeen != null) {
            mTxtGeen.setVisibility(View.GONE);
        }
        if (mTxtRed != null) {
            mTxtRed.setVisibility(View.GONE);
        }
    }

    public WorkViewHolder setTxtRed(int count) {
        // Traced examples: 7 shows "7" at 13sp, 42 shows "42" at 10sp, 150 shows "99+" at 10sp,
        // and zero or less hides the badge.
        if (count > 0) {
            mTxtRed.setVisibility(View.VISIBLE);
            if (count > 99) {
                mTxtRed.setText("99+");
            } else {
                mTxtRed.setText(count + "");
            }
            if (count >= 10) {
                // Labels of two or more characters, "99+" included, get the smaller size. sp2px
                // returns pixels, hence COMPLEX_UNIT_PX.
                mTxtRed.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.sp2px(10.0F));
            } else {
                mTxtRed.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.sp2px(13.0F));
            }
        } else {
            mTxtRed.setVisibility(View.GONE);
        }
        return this;
    }

    public WorkViewHolder setTitle(String name) {
        mTitle.setText(name);
        return this;
    }

    public String getTitle() {
        // Reads back the displayed text, whether it came from createView4 or from the last
        // setTitle.
        return mTitle.getText().toString();
    }
}
