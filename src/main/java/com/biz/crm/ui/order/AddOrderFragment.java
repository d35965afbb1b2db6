/*
 * Form for creating an order receipt: pick a terminal, collect products with quantities, add a
 * remark, and submit. The picking happens in SelectCustomerListFragment and GoodsListFragment.
 * They post the chosen TerminalEntity or ProductEntity on the EventBus, and the @Subscribe
 * handlers here store the terminal or append the product to mAdapter. The button label is the
 * total of all item quantities, recalculated by updateNum after each quantity change or removal. A
 * successful submit posts AddOrderEvent so the order list refreshes.
 */
package com.biz.crm.ui.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.biz.base.BaseConfigFragment;
import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.entity.ProductEntity;
import com.biz.crm.entity.TerminalEntity;
import com.biz.crm.event.AddOrderEvent;
import com.biz.crm.view.NumberView;
import com.biz.crm.viewholder.OrderButtonViewHolder;
import com.biz.crm.viewholder.RefreshRecyclerViewHolder;
import com.biz.crm.viewholder.TextViewHolder;
import com.biz.crm.viewholder.VerticalInputViewHolder;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 创建订单
 */

public class AddOrderFragment extends BaseConfigFragment<OrderViewModel> {


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(OrderViewModel.class);
    }

    /**
     * Stays null until a TerminalEntity event arrives; submitting while it is null is rejected.
     */
    TerminalEntity selectTerminal;
    TextViewHolder mTextViewHolder;
    RefreshRecyclerViewHolder mRecyclerViewHolder;
    CommonAdapter<ProductEntity> mAdapter;
    OrderButtonViewHolder mOrderButtonViewHolder;

    @Override
    protected void initView(View view) {
        setTitle("新建回单");

        mTextViewHolder = TextViewHolder.createSelectView(mLinearLayout,
                R.string.text_terminal, 0, v -> {
                    IntentBuilder.Builder().startParentActivity(getActivity(), SelectCustomerListFragment.class);
                });

        mRecyclerViewHolder = RefreshRecyclerViewHolder.createGoodsRecyclerView(mLinearLayout);
        mRecyclerViewHolder.addClickAction(() -> {
            IntentBuilder.Builder().startParentActivity(getActivity(), GoodsListFragment.class);
        });
        mRecyclerViewHolder.getSuperRefreshManager()
                .setAdapter(mAdapter = new CommonAdapter<>(R.layout.item_order_goods_layout, (helper, item) -> {
                    helper.setText(com.biz.sfa.xpp.R.id.textView1, "产品名称：" + item.productInfoName)
                            .setGone(com.biz.sfa.xpp.R.id.textView2, false);
                    NumberView numberView = helper.getView(R.id.numberView);
                    numberView.setNumber(item.num);
                    // Writes the new value into the entity itself, so getNum and the submitted
                    // detailList see it.
                    numberView.setValueChangeListener(value -> {
                        item.num = value;
                        updateNum();
                    }, true);

                    RxUtil.click(helper.getView(R.id.delBtn)).subscribe(o -> {
                        // Uses the row's layout position at click time, so the right item is
                        // removed even after earlier rows were deleted.
                        mAdapter.remove(helper.getLayoutPosition());
                        updateNum();
                    });
                }));

        VerticalInputViewHolder inputViewHolder = VerticalInputViewHolder.createView(mLlContent).setTitle("回单备注");

        // Starts at "0" to match the empty product list.
        mOrderButtonViewHolder = OrderButtonViewHolder.createView(mLlContent).setText("0").addClickAction(() -> {
            // Checks run in order: terminal chosen, at least one product, every quantity at least
            // 1. The first failure is reported and stops the submit.
            if (selectTerminal == null) {
                error("请选择客户");
                return;
            }
            if (Lists.isEmpty(mAdapter.getData())) {
                error("请选择商品");
                return;
            }
            for (ProductEntity item : mAdapter.getData()) {
                if (item.num < 1) {
                    error(item.productInfoName + "请添加数量");
                    return;
                }
            }
            showProgressView();
            // orderNum is the summed quantity as text. Example: items with 2 and 3 send "5".
            mViewModel.addOrder(selectTerminal.terminalCode,
                    selectTerminal.terminalName,
                    String.valueOf(getNum()),
                    inputViewHolder.getInputText(),
                    mAdapter.getData());
        });


        // addSuccess is only posted true, on an ok response. The receipt list listens for
        // AddOrderEvent to refresh.
        mViewModel.addSuccess.observe(this, b -> {
            ToastUtils.showLong("提交成功");
            EventBus.getDefault().post(new AddOrderEvent());
            finish();
        });

    }

    /**
     * Sums num over all items; an empty list gives 0.
     */
    private int getNum() {
        int num = 0;
        for (ProductEntity item : mAdapter.getData()) {
            num += item.num;
        }
        return num;
    }

    private void updateNum() {
        int num = getNum();
        mOrderButtonViewHolder.setText(String.valueOf(num));
    }

    @Subscribe
    public void onMessageEvent(ProductEntity event) {
        // Products are deduplicated by productInfoCode. TextUtils.equals also treats two null
        // codes as equal.
        List<ProductEntity> data = mAdapter.getData();
        if (Lists.isNotEmpty(data)) {
            for (ProductEntity item : data) {
                if (TextUtils.equals(item.productInfoCode, event.productInfoCode)) {
                    error("请勿重复添加商品");
                    return;
                }
            }
        }

        // Resets the posted entity before adding it: it gets an empty id and a starting quantity
        // of 1.
        event.id = "";
        event.num = 1;
        mAdapter.addData(event);
        updateNum();

    }

    @Subscribe
    public void onMessageEvent(TerminalEntity event) {
        // A later selection replaces the earlier one; the chosen name goes into the row's text2.
        selectTerminal = event;
        mTextViewHolder.setText(com.biz.http.R.id.text2, event.terminalName);
    }

}
