/*
 * Records a clock-in. The screen shows a map with the current fix, a photo picker, an optional
 * remark and, for type 3 only, a selector filled from the free-sign configuration. initView reads
 * the type from the KEY_TYPE intent extra, and that type drives the title, the type names sent to
 * the server and whether the selector exists. Submitting checks the inputs, uploads local photos
 * through CommonViewModel and then calls AttendanceViewModel.sign, with an offline-image path as
 * the alternative callback. The asignSuccess observer then broadcasts a SignEvent and finishes the
 * screen, and map lifecycle callbacks are forwarded to MapViewHolder.
 */
package com.biz.crm.ui.attendance;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.biz.base.BaseConfigFragment;
import com.biz.base.DelImageEvent;
import com.biz.crm.R;
import com.biz.crm.entity.ImageEntity;
import com.biz.crm.entity.PicMetaEntity;
import com.biz.crm.entity.SignTypeEntity;
import com.biz.crm.entity.SignTypeGroupEntity;
import com.biz.crm.event.SignEvent;
import com.biz.crm.model.CommonViewModel;
import com.biz.crm.utils.ImageHandleUtils;
import com.biz.crm.viewholder.AddPhotoViewHolder;
import com.biz.crm.viewholder.ClockInTypeViewHolder;
import com.biz.crm.viewholder.MapViewHolder;
import com.biz.crm.viewholder.VerticalInputViewHolder;
import com.biz.util.DialogUtil;
import com.biz.util.Lists;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

public class ClockInAddFragment extends BaseConfigFragment<AttendanceViewModel> {
    /**
     * Read by getTitle, getTypeName and getTypeGroupName, so initView sets it before building any
     * views; it stays 1 when the extra is absent.
     */
    int type = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(AttendanceViewModel.class);
    }

    @Override
    protected void onToolbarRightClicked() {

        // Checks run in the order photos, location, type, and the first failing one shows a toast
        // and stops without any upload.
        if (Lists.isEmpty(mPhotoViewHolder.getData())) {
            ToastUtils.showLong("请拍照上传图片");
            return;
        }

        if (mapViewHolder.getBDLocation() == null) {
            ToastUtils.showLong("请先定位");
            return;
        }

        // For types 1 and 2 the name is a fixed label, so only type 3 can fail here, before a
        // selector item has been picked.
        if (TextUtils.isEmpty(getTypeName(type))) {
            ToastUtils.showLong("请选择打卡类型");
            return;
        }

        // Null when the launching intent has no visitId; it is forwarded to sign as is.
        String visitId = getIntent().getStringExtra("visitId");
        showProgressView();
        // Only local images are uploaded, with two 30000 ms timeout values. The first callback
        // receives the uploaded entities and the second is the offline path.
        mCommonViewModel.uploadFileWithTimeOut(mPhotoViewHolder.getLocalImageOnly(),
                30000L,
                30000L,
                new Action1<List<ImageEntity>>() {

                    @Override
                    public void call(List<ImageEntity> entities) {
                        // Copying into a fresh list gives sign a non-null list even when the
                        // upload result is null or empty.
                        List<ImageEntity> list = Lists.newArrayList();
                        if (Lists.isNotEmpty(entities)) {
                            list.addAll(entities);
                        }
                        ((AttendanceViewModel) mViewModel).sign(
                                list,
                                mapViewHolder.getBDLocation(),
                                mInputViewHolder.getInputText(),
                                getTypeGroupName(type),
                                getTypeName(type), visitId);

                        // Metadata saving starts after the sign request is submitted; the two run
                        // independently.
                        uploadPicMetaInfo(list);
                    }
                /*生成离线数据*/
                }, () -> {
                    showProgressView();
                    List<ImageEntity> list = mPhotoViewHolder.uploadOffline(null);
                    ((AttendanceViewModel) mViewModel).sign(
                            list,
                            mapViewHolder.getBDLocation(),
                            mInputViewHolder.getInputText(),
                            getTypeGroupName(type),
                            getTypeName(type), visitId);
                });
    }

    //保存图片信息
    private void uploadPicMetaInfo(List<ImageEntity> entities) {
        // Each uploaded image is matched to its metadata by fileName in picData, the server URL is
        // stored as the file path and then saved. Images with no metadata entry are skipped.
        for (ImageEntity entity : entities) {
            PicMetaEntity picMetaEntity = mPhotoViewHolder.picData.get(entity.fileName);
            if (picMetaEntity != null) {
                picMetaEntity.setFilePath(entity.imgUrl);
                mCommonViewModel.savePicMetadata(picMetaEntity);
            }
        }
    }

    /**
     * Type 3 returns the tag selected in the selector. Any other type, or a missing selector,
     * yields an empty string, which the submit check rejects.
     */
    private String getTypeName(int type) {
        if (type == 1) {
            return "上班签到";
        } else if (type == 2) {
            return "下班签退";
        } else if (type == 3) {
            if (mViewHolder != null) {
                return mViewHolder.getSelectorTag();
            }
        }
        return "";
    }

    /**
     * For type 3 the group name is the selector's click text, set when the user picks a group in
     * the dialog.
     */
    private String getTypeGroupName(int type) {
        if (type == 1) {
            return "上班签到";
        } else if (type == 2) {
            return "下班签退";
        } else if (type == 3) {
            if (mViewHolder != null) {
                return mViewHolder.getClickText();
            }
        }
        return "";
    }

    ClockInTypeViewHolder mViewHolder;

    AddPhotoViewHolder mPhotoViewHolder;

    VerticalInputViewHolder mInputViewHolder;

    MapViewHolder mapViewHolder;

    /**
     * Groups from the last non-empty configuration response; the selector dialog lists their names
     * in this same order.
     */
    List<SignTypeGroupEntity> mList = Lists.newArrayList();

    CommonViewModel mCommonViewModel;

    NestedScrollView scrollView;

    @Override
    protected void initView(View contentView) {
        type = getIntent().getIntExtra("KEY_TYPE", 1);
        //1 上班签到 2下班签退 3晨夕会签到

        setTitle(getTitle(type));
        setToolbarRightText("提交");
        mCommonViewModel = CommonViewModel.registerSingleViewModel(ClockInAddFragment.this);
        scrollView = (NestedScrollView) contentView.findViewById(R.id.scrollView);

        //地图
        mapViewHolder = MapViewHolder.createView(getActivity(), mLinearLayout);

        //选项
        if (type == 3) {
            // Tapping the selector with an empty mList requests the configuration again instead of
            // opening a dialog. With groups loaded, picking the second name sets it as the click
            // text and loads mList.get(1).list into the selector.
            mViewHolder = ClockInTypeViewHolder.createView(mLinearLayout)
                    .addClickAction(v -> {
                        List<String> nameList = Lists.newArrayList();
                        for (SignTypeGroupEntity entity : mList) {
                            nameList.add(entity.freesignName);
                        }

                        if (Lists.isNotEmpty(nameList)) {
                            DialogUtil.createStringListDialog(
                                    getBaseActivity(), "", nameList, (name, position) -> {
                                        mViewHolder.setClickText(name);
                                        // The position indexes mList correctly because nameList
                                        // was built from mList in the same order.
                                        SignTypeGroupEntity entity = mList.get(position);
                                        List<SignTypeEntity> list = entity.list;
                                        mViewHolder.setData(list);
                                    });
                        } else {
                            showProgressView();
                            mViewModel.findOwnFreesignConfig();
                        }
                    });

            // Requesting before observing is fine: postValue delivers later on the main thread,
            // and observe also receives the latest value.
            showProgressView();
            mViewModel.findOwnFreesignConfig();
            ((AttendanceViewModel) mViewModel)
                    .ownFreesignConfigList
                    .observe(this, lists -> {
                        dismissProgressView();
                        // An empty or null response keeps the previously loaded groups, but the
                        // progress view is dismissed either way.
                        if (Lists.isNotEmpty(lists)) {
                            mList.clear();
                            mList.addAll(lists);
                        }
                    });
        }

        mPhotoViewHolder = AddPhotoViewHolder.createPhotoView(
                getBaseActivity(),
                mLinearLayout,
                true,
                Lists.newArrayList(),
                5,
                4);

        // Template metadata for photos taken here, tagged with the screen title; uploadPicMetaInfo
        // later fills in each file path.
        PicMetaEntity metaEntity = new PicMetaEntity();
        metaEntity.setFunX(getTitle(type));
        metaEntity.setImgFunName("拍照上传");
        mPhotoViewHolder.setPicMetaInfo(metaEntity);

        // The remark is optional and limited to 100 characters.
        mInputViewHolder = VerticalInputViewHolder.createView(mLinearLayout)
                .setTitle("备注")
                .setFilterLength(100)
                .setIsMust(false);

        mapViewHolder.getMapView().getMap().setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // While a finger is down on the map, the scroll view is told not to intercept, so
                // map drags are not taken as scrolling; lifting the finger hands scrolling back.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
            }
        });

        ((AttendanceViewModel) mViewModel).asignSuccess.observe(this, aBoolean -> {
            // Runs only on a successful sign. The SignEvent lets other subscribers refresh before
            // this screen closes.
            dismissProgressView();
            EventBus.getDefault().post(new SignEvent());
            ToastUtils.showLong(getTitle(type) + "成功");
            finish();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A fresh watermark text is generated for each result and stamped by the photo holder on
        // any image it accepts.
        String waterMark = ImageHandleUtils.generateMarkText();
        mPhotoViewHolder.onActivityResult(requestCode, resultCode, data, waterMark);
    }

    @Subscribe
    public void onMessageEvent(DelImageEvent event) {
        // Removes the photo at the position carried by the event.
        if (event != null) {
            List<String> data = mPhotoViewHolder.getData();
            mPhotoViewHolder.remove(event.getPosition());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle callbacks can arrive before initView has created the map holder, hence the
        // null checks here and below.
        if (mapViewHolder != null) {
            mapViewHolder.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapViewHolder != null) {
            mapViewHolder.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapViewHolder != null) {
            mapViewHolder.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapViewHolder != null) {
            // The map is destroyed with the view rather than in onDestroy, because the map view
            // belongs to the fragment's view hierarchy.
            mapViewHolder.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The same type codes as getTypeName, but type 3 gets its own title and any unknown type gets
     * an empty title.
     */
    private String getTitle(int type) {
        if (type == 1) {
            return "上班签到";
        } else if (type == 2) {
            return "下班签退";
        } else if (type == 3) {
            return "晨夕会签到";
        } else {
            return "";
        }
    }
}
