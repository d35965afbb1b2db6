/*
 * Binds each menu tile's icon, title and badge. On a tap it records the tile's id in
 * Ktx.CURRENT_ID before passing the tile's code to the click action, so the handler can read that
 * id.
 */
package com.biz.crm.ui.home;

import android.view.View;

import com.biz.Ktx;
import com.biz.crm.R;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import rx.functions.Action1;

public class HomeMenuAdapter extends BaseQuickAdapter<HomeAndMyMenuEntity, BaseViewHolder> {

    Action1<String> mAction1;

    public HomeMenuAdapter(List<HomeAndMyMenuEntity> data, int layoutResId) {
        // Null or empty data is replaced with a new list, so the adapter never holds null.
        super(layoutResId, Lists.isEmpty(data) ? Lists.newArrayList() : data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeAndMyMenuEntity item) {
        helper.setImageResource(R.id.img, item.image);
        helper.setText(R.id.tv_title, item.name);

        // A badge of 3 shows "3"; zero or a negative value hides the view with GONE, so it takes
        // no space.
        if (Utils.getInteger(item.bubbleValue) > 0) {
            helper.setText(R.id.tipNum, "" + item.bubbleValue);
            helper.getView(R.id.tipNum).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tipNum).setVisibility(View.GONE);
        }

        RxUtil.click(helper.itemView).subscribe(o -> {
            Ktx.CURRENT_ID = item.id;
            if (mAction1 != null) {
                mAction1.call(item.code);
            }
        });
    }

    public void setOnItemClickAction(Action1<String> action1) {
        mAction1 = action1;
    }
}
