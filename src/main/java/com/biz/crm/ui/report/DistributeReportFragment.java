/*
 * Builds the report form for one of four report kinds chosen by the KEY_TYPE extra: a customer
 * picker, a product list, a competitor list for kinds 0 and 3 only, photos and a note. Customers,
 * products and competitors are picked on other screens and come back as EventBus events, which set
 * selectTerminal or append rows after a duplicate-code check. Submit validates the form, copies
 * any photos to the upload directory, then calls ReportViewModel.addDataReport, and the screen
 * closes when addSuccess fires. The toolbar's right button opens the report history for the same
 * kind.
 */
package com.biz.crm.ui.report;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.biz.base.BaseConfigFragment;
import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.config.Global;
import com.biz.crm.entity.CompetitiveInfoEntity;
import com.biz.crm.entity.ImageEntity;
import com.biz.crm.entity.ProductEntity;
import com.biz.crm.entity.TerminalEntity;
import com.biz.crm.model.CommonViewModel;
import com.biz.crm.ui.order.SelectCustomerListFragment;
import com.biz.crm.utils.ImageHandleUtils;
import com.biz.crm.view.NumberView;
import com.biz.crm.viewholder.AddPhotoViewHolder;
import com.biz.crm.viewholder.DistributeReportProductHeaderViewHolder;
import com.biz.crm.viewholder.DistributeReportProductViewHolder;
import com.biz.crm.viewholder.TextViewHolder;
import com.biz.crm.viewholder.VerticalInputViewHolder;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.viewholder.OneButtonViewHolder;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 铺货上报
 * 0：铺货，1：销量，2：库存，3：竞品
 */
public class DistributeReportFragment extends BaseConfigFragment<ReportViewModel> {

    /**
     * Read once in initView, 0 when the extra is absent; it drives the title, the list titles and
     * whether the competitor list exists.
     */
    int type;

    TextViewHolder mTextViewHolder;
    DistributeReportProductViewHolder mProductViewHolder1;
    DistributeReportProductViewHolder mProductViewHolder2;
    CommonViewModel mCommonViewModel;
    AddPhotoViewHolder mAddPhotoViewHolder;
    VerticalInputViewHolder mInputViewHolder;

    CommonAdapter<ProductEntity> mAdapter1;
    /**
     * Stays null unless type is 0 or 3; submit and onMessageEvent2 test for null to skip the
     * competitor list.
     */
    CommonAdapter<CompetitiveInfoEntity> mAdapter2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ReportViewModel.class);
    }

    /**
     * Any type outside 0 to 3 yields an empty string, so the title becomes just the suffix.
     */
    public String getTypeStr() {
        if (type == 0) {
            return "铺货";
        } else if (type == 1) {
            return "销量";
        } else if (type == 2) {
            return "库存";
        } else if (type == 3) {
            return "竞品";
        }
        return "";
    }

    @Override
    protected void onToolbarRightClicked() {
        // Passes the same type so the history screen lists records of this report kind.
        IntentBuilder.Builder()
                .putExtra("KEY_TYPE", type)
                .startParentActivity(getActivity(), ReportRecordFragment.class);
    }

    @Override
    protected void initView(View view) {
        this.type = getIntent().getIntExtra("KEY_TYPE", 0);
        setTitle(getTypeStr() + "上报");
        setToolbarRightText("上报记录");

        mCommonViewModel = CommonViewModel.registerSingleViewModel(this);
        //终端信息
        mTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, R.string.text_customer, R.string.text_please_select, v -> {
            IntentBuilder.Builder().startParentActivity(getActivity(), SelectCustomerListFragment.class);
        });

        //商品清单
        mProductViewHolder1 = DistributeReportProductViewHolder.createGoodsRecyclerView(mLinearLayout)
                .addClickAction(() -> {
                    IntentBuilder.Builder().startParentActivity(getActivity(), SelectProductFragment.class);
                })
                .setTitle("商品" + getTypeStr() + "清单")
                .setLinearLayout1Visiable(false);
        mProductViewHolder1.setMarginsWithDP(0, 12, 0, 0);
        // Rows edit the entity in place: NumberView changes write straight to entity.num, so the
        // adapter's data list is exactly what submit reads back.
        mProductViewHolder1.getSuperRefreshManager().setAdapter(mAdapter1 = new CommonAdapter<ProductEntity>(R.layout.item_distribute_product_layout, (holder, entity) -> {
            holder.setText(com.biz.sfa.xpp.R.id.textView1, entity.productInfoName)
                    .setText(R.id.textView4, entity.saleUnit)
                    .setText(com.biz.sfa.xpp.R.id.textView2, "产品编码：" + entity.productInfoCode);
            NumberView nv = holder.getView(R.id.numberView);
            nv.setNumber(entity.num);
            nv.setValueChangeListener(count -> {
                entity.num = count;
            }, false);
            // Rows exist only after onMessageEvent has removed the header, so the layout position
            // carries no header offset. Deleting the last row brings the add header back.
            RxUtil.click(holder.getView(R.id.delBtn))
                    .subscribe(o -> {
                        mAdapter1.remove(holder.getLayoutPosition());
                        if (Lists.isEmpty(mAdapter1.getData())) {
                            addHeader1();
                        }
                    });
        }));
        mProductViewHolder1.getSuperRefreshManager().addDefaultItemDecoration();
        // The list starts empty, showing the add header in place of the title-bar add button.
        addHeader1();

        //竞品清单
        if (type == 0 || type == 3) {
            mProductViewHolder2 = DistributeReportProductViewHolder.createGoodsRecyclerView(mLinearLayout)
                    .addClickAction(() -> {
                        IntentBuilder.Builder().startParentActivity(getActivity(), SelectCompetitiveInfoFragment.class);
                    })
                    .setTitle("竞品铺货清单")
                    .setAddBtnTitle("添加竞品")
                    .setLinearLayout1Visiable(false);
            mProductViewHolder2.setMarginsWithDP(0, 12, 0, 0);
            mProductViewHolder2.getSuperRefreshManager().setAdapter(mAdapter2 = new CommonAdapter<CompetitiveInfoEntity>(R.layout.item_distribute_product_layout, (holder, entity) -> {
                holder.setText(com.biz.sfa.xpp.R.id.textView1, entity.productInfoName)
                        .setText(R.id.textView4, entity.saleUnit)
                        .setText(com.biz.sfa.xpp.R.id.textView2, "竞品编码：" + entity.productInfoCode);
                NumberView nv = holder.getView(R.id.numberView);
                nv.setNumber(entity.num);
                nv.setValueChangeListener(count -> {
                    entity.num = count;
                }, false);
                RxUtil.click(holder.getView(R.id.delBtn))
                        .subscribe(o -> {
                            mAdapter2.remove(holder.getLayoutPosition());
                            if (Lists.isEmpty(mAdapter2.getData())) {
                                addHeader2();
                            }
                        });

            }));
            addHeader2();
            mProductViewHolder2.getSuperRefreshManager().addDefaultItemDecoration();
        }


        //照片
        mAddPhotoViewHolder = AddPhotoViewHolder.createPhotoView(getBaseActivity(), mLinearLayout, true, Lists.newArrayList(), 9, 4);

        //备注
        mInputViewHolder = VerticalInputViewHolder.createView(mLinearLayout)
                .setTitle("备注")
                .setHint("点击输入");

        OneButtonViewHolder.createView(mLlContent, "提交", v -> {
            // Checks run in order and stop at the first failure: a customer is chosen, at least
            // one product exists, no product has quantity 0, then the same two list checks for
            // competitors when that list exists.
            if (selectTerminal == null) {
                error("请选择客户");
                return;
            }
            List<ProductEntity> productEntityList = mAdapter1.getData();
            if (Lists.isEmpty(productEntityList)) {
                error("请添加商品");
                return;
            }
            for (ProductEntity entity : productEntityList) {
                if (entity.num == 0) {
                    error(entity.productInfoName + getString(R.string.text_num_cannot_0));
                    return;
                }
            }
            // For kinds 1 and 2 this stays an empty list, so addDataReport always receives a
            // non-null competitor list.
            List<CompetitiveInfoEntity> competitiveInfoEntityList = Lists.newArrayList();
            if (mAdapter2 != null) {
                competitiveInfoEntityList = mAdapter2.getData();
                if (Lists.isEmpty(competitiveInfoEntityList)) {
                    error("请添加竞品");
                    return;
                }
                for (CompetitiveInfoEntity entity : competitiveInfoEntityList) {
                    if (entity.num == 0) {
                        error(entity.productInfoName + getString(R.string.text_num_cannot_0));
                        return;
                    }
                }
            }

            List<String> paths = mAddPhotoViewHolder.getData();
            // Progress shows before the photo copy; the copy-failure branch dismisses it itself,
            // while the normal path dismisses it in the addSuccess observer.
            showProgressView();
            if (Lists.isEmpty(paths)) {
                mViewModel.addDataReport(selectTerminal.terminalName,
                        selectTerminal.terminalCode,
                        mInputViewHolder.getInputText(),
                        type,
                        competitiveInfoEntityList,
                        productEntityList,
                        Lists.newArrayList()
                );
            } else {
                // An empty result from the copy is treated as failure, and nothing is submitted.
                List<ImageEntity> photoBeans = ImageHandleUtils.copyFilesToUploadDir(paths);
                if (Lists.isEmpty(photoBeans)) {
                    dismissProgressView();
                    ToastUtils.showLong("添加图片到上传队列失败");
                    return;
                }
                mViewModel.addDataReport(selectTerminal.terminalName,
                        selectTerminal.terminalCode,
                        mInputViewHolder.getInputText(),
                        type,
                        competitiveInfoEntityList,
                        productEntityList,
                        photoBeans
                );
            }
        });

        // Any addSuccess value closes the screen; the value itself is not checked.
        mViewModel.addSuccess.observe(this, success -> {
            dismissProgressView();
            finish();
        });
    }

    /**
     * Clearing headers first keeps at most one add header. While the list is empty this header is
     * the add entry, so the title-bar add button is hidden; onMessageEvent reverses both once rows
     * arrive.
     */
    private void addHeader1() {
        mAdapter1.removeAllHeaderView();
        DistributeReportProductHeaderViewHolder viewHolder = DistributeReportProductHeaderViewHolder
                .createHeaderView(mProductViewHolder1.getSuperRefreshManager().getRecyclerView())
                .addClickAction(() -> {
                    IntentBuilder.Builder().startParentActivity(getActivity(), SelectProductFragment.class);
                })
                .setTitle("添加商品");
        mAdapter1.addHeaderView(viewHolder.itemView);
        mProductViewHolder1.setAddBtnVisiable(false);
    }

    private void addHeader2() {
        mAdapter2.removeAllHeaderView();
        DistributeReportProductHeaderViewHolder viewHolder = DistributeReportProductHeaderViewHolder
                .createHeaderView(mProductViewHolder2.getSuperRefreshManager().getRecyclerView())
                .addClickAction(() -> {
                    IntentBuilder.Builder().startParentActivity(getActivity(), SelectCompetitiveInfoFragment.class);
                })
                .setTitle("添加竞品");
        mAdapter2.addHeaderView(viewHolder.itemView);
        mProductViewHolder2.setAddBtnVisiable(false);
    }

    /**
     * Set only by the customer event below; it stays null until then, which blocks submit.
     */
    private TerminalEntity selectTerminal;

    /**
     * Receives a picked customer as an EventBus event, keeps it for submit and shows its name in
     * the customer row.
     */
    @Subscribe
    public void onMessageEvent(TerminalEntity entity) {
        selectTerminal = entity;
        mTextViewHolder.setText(R.id.text3, entity.terminalName);
    }

    @Subscribe
    public void onMessageEvent(List<ProductEntity> list) {
        // EventBus matches subscribers by the raw List class, so both list handlers get every List
        // event; checking the first element drops lists of the other entity type. An empty or null
        // list passes through and adds nothing.
        if (Lists.isNotEmpty(list) && !(((List<?>) list).get(0) instanceof ProductEntity)) return;
        List<ProductEntity> oldList = mAdapter1.getData();
        List<ProductEntity> newList = Lists.newArrayList();
        if (Lists.isNotEmpty(list)) {
            // Each incoming entity gets its id cleared and quantity set to 1 before the check; one
            // whose productInfoCode already appears among the current rows is skipped with an
            // error. Example: rows A and B plus incoming B and C add only C.
            for (ProductEntity newEntity : list) {
                newEntity.id = "";
                newEntity.num = 1;
                if (Lists.isNotEmpty(oldList)) {
                    boolean repeated = false;
                    for (ProductEntity oldEntity : oldList) {
                        if (TextUtils.equals(oldEntity.productInfoCode, newEntity.productInfoCode)) {
                            repeated = true;
                            break;
                        }
                    }
                    if (repeated) {
                        error("请勿重复添加商品");
                    } else {
                        newList.add(newEntity);
                    }
                } else {
                    newList.add(newEntity);
                }
            }
        }
        // Once rows are added the header goes away and the title-bar add button takes over, so one
        // add entry stays visible.
        if (mAdapter1.getHeaderLayoutCount() > 0) {
            mAdapter1.removeAllHeaderView();
        }
        mProductViewHolder1.setAddBtnVisiable(true);
        mAdapter1.addData(newList);
    }

    @Subscribe
    public void onMessageEvent2(List<CompetitiveInfoEntity> list) {
        // Returns early when there is no competitor list (kinds 1 and 2) or when the event carries
        // the other entity type; otherwise it follows the same merge as the product handler, keyed
        // on productInfoCode.
        if (mAdapter2 == null || (Lists.isNotEmpty(list) && !(((List<?>) list).get(0) instanceof CompetitiveInfoEntity))) return;
        List<CompetitiveInfoEntity> oldList = mAdapter2.getData();
        List<CompetitiveInfoEntity> newList = Lists.newArrayList();
        if (Lists.isNotEmpty(list)) {
            for (CompetitiveInfoEntity newEntity : list) {
                newEntity.id = "";
                newEntity.num = 1;
                if (Lists.isNotEmpty(oldList)) {
                    boolean repeated = false;
                    for (CompetitiveInfoEntity oldEntity : oldList) {
                        if (TextUtils.equals(oldEntity.productInfoCode, newEntity.productInfoCode)) {
                            repeated = true;
                            break;
                        }
                    }
                    if (repeated) {
                        error("请勿重复添加竞品");
                    } else {
                        newList.add(newEntity);
                    }
                } else {
                    newList.add(newEntity);
                }
            }
        }
        if (mAdapter2.getHeaderLayoutCount() > 0) {
            mAdapter2.removeAllHeaderView();
        }
        mProductViewHolder2.setAddBtnVisiable(true);
        mAdapter2.addData(newList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each photo result is watermarked with the current user's real name and the current time.
        String watermark = Global.INSTANCE.getUser().realName + " " + TimeUtil.getCurrentTime();
        mAddPhotoViewHolder.onActivityResult(requestCode, resultCode, data, watermark);
    }
}
