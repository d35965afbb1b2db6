/*
 * Records a client visit arrival (type 1) or departure (type 2), or shows one already recorded.
 * initView reads the launch extras set by start and asks the view model for the saved record. The
 * visitInHistory observer then picks the mode: with no record and not read-only it builds the
 * entry form, otherwise it draws the record as read-only text and photos. The form needs a
 * location fix, which refreshLocation stores in mBDLocation. That fix is sent with the submission
 * and also stamped into the description given to newly taken photos. A successful save posts
 * VisitInEvent and closes the screen.
 */
package com.biz.crm.ui.visit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.location.BDLocation;
import com.biz.base.BaseConfigFragment;
import com.biz.crm.config.Global;
import com.biz.crm.entity.ImageEntity;
import com.biz.crm.entity.VisitInHistoryEntity;
import com.biz.crm.entity.VisitNoteEntity;
import com.biz.crm.event.VisitInEvent;
import com.biz.crm.model.CommonViewModel;
import com.biz.crm.utils.ImageHandleUtils;
import com.biz.crm.viewholder.AddPhotoViewHolder;
import com.biz.crm.viewholder.LocationViewHolder;
import com.biz.crm.viewholder.ShowPhotoViewHolder;
import com.biz.crm.viewholder.TextViewHolder;
import com.biz.crm.viewholder.VerticalInputViewHolder;
import com.biz.http.R;
import com.biz.location.QueryLocUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.TimeUtil;
import com.biz.viewholder.OneButtonViewHolder;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VisitInFragment extends BaseConfigFragment<VisitViewModel> {

    LocationViewHolder mLocationViewHolder;
    private VerticalInputViewHolder mInputViewHolder;
    private AddPhotoViewHolder mPhotoViewHolder;
    /**
     * Latest location fix. It stays null until refreshLocation gets its first non-null callback,
     * and submission is refused while it is null.
     */
    private BDLocation mBDLocation;
    String clientId;
    String clientName;
    String visitId;
    String visitType;
    String clientType;
    /**
     * 1 means arrival and any other value is treated as departure in titles and labels. It is also
     * sent as visitAction and as the history query type.
     */
    int type;
    CommonViewModel commonViewModel;
    /**
     * When true the entry form is never built, even if nothing has been recorded yet.
     */
    boolean isRead;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initViewModel(VisitViewModel.class, getClass().getCanonicalName());
    }

    /**
     * type:1进店,2离店
     */
    public static void start(Activity activity, int type, String clientId, String clientName, String visitId, String visitType, String clientType, boolean isRead) {
        // Packs every argument into intent extras that initView reads back. isRead asks for the
        // recorded view only.
        IntentBuilder.Builder()
                .putExtra("KEY_TYPE", type)
                .putExtra("clientId", clientId)
                .putExtra("clientName", clientName)
                .putExtra("visitId", visitId)
                .putExtra("visitType", visitType)
                .putExtra("clientType", clientType)
                .putExtra("isRead", isRead)
                .startParentActivity(activity, VisitInFragment.class);
    }

    @Override
    protected void initView(View view) {
        this.type = getIntent().getIntExtra("KEY_TYPE", 0);
        this.clientId = getIntent().getStringExtra("clientId");
        this.clientName = getIntent().getStringExtra("clientName");
        this.visitId = getIntent().getStringExtra("visitId");
        this.visitType = getIntent().getStringExtra("visitType");
        this.clientType = getIntent().getStringExtra("clientType");
        this.isRead = getIntent().getBooleanExtra("isRead", false);
        if (type == 1) setTitle("进店");
        else setTitle("离店");
        commonViewModel = CommonViewModel.registerSingleViewModel(this);

        showProgressView();
        // The type is sent as text, so arrival queries with "1" and departure with "2".
        mViewModel.getVisitInfoHis(String.valueOf(type), visitId, visitType);
        mViewModel.visitInHistory.observe(this, configEntities -> {
            dismissProgressView();
            // In read-only mode a null record still goes to showHistory, which then draws nothing
            // below the title.
            if (configEntities == null && !isRead) {
                showView();
            } else { // 展示数据
                showHistory(configEntities);
            }
        });
        // Posting VisitInEvent lets the visit step screen advance its visit status. finish then
        // returns to that screen.
        mViewModel.doSaveVisitInfoSuccess.observe(this, result -> {
            dismissProgressView();
            EventBus.getDefault().post(new VisitInEvent());
            finish();
        });
    }

    private void showView() {
        // Tapping the location row shows progress and asks for a new fix. The location callback
        // dismisses the progress.
        mLocationViewHolder = LocationViewHolder.createView(mLinearLayout, view -> {
            showProgressView();
            refreshLocation();
        });
        mPhotoViewHolder = AddPhotoViewHolder.createPhotoView(getBaseActivity(), mLinearLayout, true, Lists.newArrayList(), 5, 4);
        // The remark is limited to 100 characters.
        mInputViewHolder = VerticalInputViewHolder.createView(mLinearLayout).setTitle("备注").setFilterLength(100);
        // A first fix is requested as soon as the form is built, so the user normally does not
        // need to tap the location row before submitting.
        refreshLocation();

        OneButtonViewHolder.createView(mLlContent, "提交", view -> {
            VisitNoteEntity entity = new VisitNoteEntity();
            entity.clientId = clientId;
            entity.visitId = visitId;
            entity.visitType = visitType;
            entity.clientType = clientType;
            entity.visitAction = String.valueOf(type);
            // Checked before any progress is shown, so returning here leaves nothing to dismiss.
            // The fields already set on entity are simply discarded.
            if (mBDLocation == null) {
                error("请先定位");
                return;
            }
            entity.longitude = String.valueOf(mBDLocation.getLongitude());
            entity.latitude = String.valueOf(mBDLocation.getLatitude());
            entity.address = mBDLocation.getAddrStr();
            entity.subTime = TimeUtil.getCurrentTime();
            entity.visitDate = TimeUtil.getCurrentDate();
            entity.remark = mInputViewHolder.getInputText();
            entity.clientName = clientName;
            showProgressView();
            // Photos are copied to the upload directory before saving. A null or empty result
            // stops the submission with a toast, so a visit is only saved with at least one copied
            // image.
            List<ImageEntity> filterIt = ImageHandleUtils.copyFilesToUploadDir(mPhotoViewHolder.getData());
            if (Lists.isEmpty(filterIt)) {
                dismissProgressView();
                ToastUtils.showLong("添加图片到上传队列失败");
                return;
            }
            entity.pictureList = filterIt;
            dismissProgressView();
            mViewModel.doSaveVisitInfo(entity);
        });
    }

    private void showHistory(VisitInHistoryEntity entity) {
        if (entity != null) {
            // Labels follow type: 1 shows arrival time and address, and any other value shows
            // departure time and address.
            TextViewHolder.createView(mLinearLayout, type == 1 ? "进店时间" : "离店时间", entity.subTime);
            TextViewHolder.createView(mLinearLayout, type == 1 ? "进店地址" : "离店地址", entity.address);
            TextViewHolder.createVerticalView(mLinearLayout, "备注", entity.remark);
            ShowPhotoViewHolder.createPhotoView(mLinearLayout).setTitle("照片").setData(entity.pics);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the entry form creates mPhotoViewHolder, so in history mode activity results are
        // ignored here.
        if (mPhotoViewHolder != null) {
            // Description handed to the photo holder. For example, it holds the user's real name
            // and the current time, then, once located, a line with the address and a line with
            // longitude and latitude. Without a fix only the first line is sent.
            String desc = Global.INSTANCE.getUser().realName + " " + TimeUtil.getCurrentTime();
            if (mBDLocation != null) {
                desc += "\n" + mBDLocation.getAddrStr();
                desc += "\n" + "经度：" + mBDLocation.getLongitude() + "  纬度：" + mBDLocation.getLatitude();
            }
            mPhotoViewHolder.onActivityResult(requestCode, resultCode, data, desc);
        }
    }

    /**
     * 刷新定位
     */
    private void refreshLocation() {
        QueryLocUtil.getInstance(getActivity()).queryLoc(location -> {
            dismissProgressView();
            // A null location leaves the previous fix and address text untouched. A non-null one
            // replaces both and then stops the location util.
            if (location != null) {
                mBDLocation = location;
                if (mLocationViewHolder != null) {
                    mLocationViewHolder.setText(R.id.text2, location.getAddrStr());
                }
                QueryLocUtil.getInstance(getBaseActivity()).stop();
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes the view-destroy call on to the location util when this view goes away.
        QueryLocUtil.getInstance(getBaseActivity()).onDestroyView();
    }
}
