package com.biz.widget.convenientbanner.listener;

/**
 * Callback for a tap on a banner item at the given position.
 */
public interface OnItemClickListener {
    /**
     * 点击item事件回调
     *
     * @param position 第N个
     */
    void onItemClick(int position);
}
