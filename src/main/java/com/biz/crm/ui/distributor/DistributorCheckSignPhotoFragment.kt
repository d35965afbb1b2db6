/*
 * Runs a distributor visit sign-in screen. It reads the visit id, store id, editable flag and date
 * from the launching intent, then asks the view model for any saved arrival photos and remark.
 * When that result arrives it builds the photo grid, a submit button when editable, and a remark
 * field. On submit it needs at least one photo. It then queries the location, uploads the photos
 * through the shared CommonViewModel, and sends the returned map with the coordinates and remark
 * to be saved. A successful save closes the screen.
 */
package com.biz.crm.ui.distributor

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.biz.base.BaseConfigFragment
import com.biz.crm.entity.PlanInEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.LineViewHolder
import com.biz.crm.viewholder.VerticalInputViewHolder
import com.biz.location.QueryLocUtil
import com.biz.sfa.xpp.R
import com.biz.util.Lists
import com.biz.viewholder.OneButtonViewHolder
import com.blankj.utilcode.util.ToastUtils

class DistributorCheckSignPhotoFragment : BaseConfigFragment<DistributorCheckSignPhotoViewModel>() {

    /**
     * Shared view model, used here only to upload photos before the visit is saved.
     */
    lateinit var mCommonViewModel: CommonViewModel//通用接口
    /**
     * Null until the load result arrives; the submit handler and onActivityResult both depend on
     * it being set by then.
     */
    internal var mPhotoViewHolder: AddPhotoViewHolder? = null
    internal var checkId: String? = null
    internal var storeId: String? = null
    /**
     * When false the photo grid is read-only, no submit button is added and the remark is
     * display-only.
     */
    internal var editable = true
    internal var checkDate: String? = null
    internal var inputViewHolder: VerticalInputViewHolder? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created here, before initView observes mViewModel.
        initViewModel(DistributorCheckSignPhotoViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    override fun initView(view: View) {
        setTitle("经销商拜访签到")

        checkId = intent?.getStringExtra("checkId")
        storeId = intent?.getStringExtra("storeId")
        // A missing extra and a null intent both fall back to editable.
        editable = intent?.getBooleanExtra("editable", true) ?: true
        checkDate = intent?.getStringExtra("checkDate")

        // The view model posts this only for an OK save response, so reaching here always means
        // the visit was stored.
        mViewModel.saveSuccess.observe(this, Observer<Boolean> {
            dismissProgressView()
            ToastUtils.showLong("提交成功")
            finish()
        })

        mViewModel.getInPhoto.observe(this, Observer<PlanInEntity> {
            dismissProgressView()
            // The holder is rebuilt from each load result; saved image URLs seed the grid, and a
            // null entity or photo list gives an empty one.
            mPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, mLinearLayout, editable, it?.picList?.map { it.imgUrl }, 1, 4)
            mPhotoViewHolder!!.setText(R.id.textView1, "到达拍照")
            var textView = mPhotoViewHolder!!.getView(R.id.textView2) as TextView?
            textView?.text = "*"
            textView?.setTextColor(0xffff0000.toInt())

            if (editable) {
                OneButtonViewHolder.createView(mLlContent, "提交") {
                    val dataList = mPhotoViewHolder!!.data
                    // Submission stops here with no photo; otherwise the location is queried first
                    // and the progress view is shown only once it returns.
                    if (Lists.isEmpty(dataList)) {
                        error("请添加照片")
                    } else
                        QueryLocUtil.getInstance(activity).queryLoc { location ->
                            showProgressView()
                            // Photos are uploaded first, and the map the upload returns becomes
                            // picList. A missing id, date, store, coordinate or city is sent as an
                            // empty string.
                            mCommonViewModel.fileUpload(dataList) { map ->
                                mViewModel.doXppSaveVisitInfo(mapOf("visitId" to (checkId
                                        ?: ""), "visitAction" to "1", "visitType" to "01", "clientType" to "01", "visitDate" to (checkDate
                                        ?: ""), "clientId" to (storeId ?: ""),
                                        "latitude" to (location?.latitude ?: ""),
                                        "longitude" to (location?.longitude ?: ""),
                                        "remark" to (inputViewHolder?.inputText ?: ""),
                                        "picList" to map, "city" to (location?.city ?: "")
                                ))
                            }
                        }
                }
            }

            LineViewHolder.createView(mLinearLayout, 10)
            // Created after the button, but the click handler reads inputText only when tapped, so
            // it sends whatever remark has been typed by then.
            inputViewHolder = VerticalInputViewHolder.createView(mLinearLayout).setOnlyShow(!editable)
            inputViewHolder!!.titleView.text = "备注"
            inputViewHolder!!.inputView.hint = "请填写备注"
            // Prefilled with the saved remark, or empty when there is none.
            inputViewHolder!!.inputView.setText(it?.remark ?: "")
        })
        // Dismissed in the getInPhoto observer when the load result arrives.
        showProgressView()
        // Uses the same visitType, visitAction and clientType codes as the save, keyed by the same
        // visitId.
        mViewModel.getInPhoto(mapOf(
                "visitId" to (checkId ?: ""),
                "visitType" to "01",
                "visitAction" to "1",
                "clientType" to "01"
        ))

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The photo holder is null, and this is skipped, until the load result has built it.
        mPhotoViewHolder?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        QueryLocUtil.getInstance(activity).onDestroyView()

    }
}
