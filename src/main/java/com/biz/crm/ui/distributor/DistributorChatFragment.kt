/*
 * Collects photos for a distributor visit's communication summary and submits them to the server
 * as one comma-joined string of picture URLs. initView reads visitId and isFinish from the host
 * intent. When isFinish is true, it first loads the saved summary, keeps its id and shows its
 * pictures as network photos. On confirm, pictures already on the server stay as URLs, local ones
 * are uploaded through CommonViewModel, and only then is commitDistributorChat called. The screen
 * closes when commitChatLiveData fires.
 */
package com.biz.crm.ui.distributor

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.crm.entity.ImageEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import rx.functions.Action1

/**
 * @描述 沟通纪要表
 */
class DistributorChatFragment : BaseConfigFragment<DistributorCheckMatterViewModel>() {
    private lateinit var mPhotoViewHolder: AddPhotoViewHolder
    private lateinit var mCommonViewModel: CommonViewModel

    //拜访纪要id
    private var id: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both view models are created here because initView and the click handler use them.
        initViewModel(DistributorCheckMatterViewModel::class.java)

        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)

    }

    override fun initView(view: View) {
        super.initView(view)

        setTitle("沟通纪要表")

        registerViewModel(CommonViewModel::class.java)

        val visitId = intent.getStringExtra("visitId")
        val isFinish = intent.getBooleanExtra("isFinish", false)

        mPhotoViewHolder = AddPhotoViewHolder.createPhotoView(
            baseActivity, mLinearLayout,
            true, arrayListOf(), 5, 3
        )

        mConfirm.visibility = View.VISIBLE

        mConfirm.setOnClickListener {
            // Submitting with no photos is refused before any progress view is shown.
            if (mPhotoViewHolder.data.isEmpty()) {
                showToast("请先拍照")
                return@setOnClickListener
            }
            // 已上传的网络图片与待上传的本地图片分开处理
            val netPicList = arrayListOf<String>()
            val localPicList = arrayListOf<String>()
            mPhotoViewHolder.data.forEach {
                if (it.contains("http", true)) {
                    netPicList.add(it)
                } else {
                    localPicList.add(it)
                }
            }
            // This progress view is dismissed only in the commitChatLiveData observer.
            showProgressView()
            if (localPicList.isNotEmpty()) {
                uploadImage(visitId, netPicList, localPicList)
            } else {
                // If every photo is already on the server, the upload is skipped and the URLs are
                // committed directly.
                mViewModel.commitDistributorChat(id, visitId, StringUtils.join(netPicList, ","))
            }
        }

        mViewModel.commitChatLiveData.observe(this, Observer {
            dismissProgressView()
            ToastUtils.showLong("提交成功")
            finish()
        })



        if (isFinish) {
            // The observer is registered before the request starts, so the detail reply is not
            // missed.
            mViewModel.chatDetailLiveData.observe(this, Observer {
                dismissProgressView()
                id = it?.id
                it?.chatPic?.split(",")?.filter { it.isNotEmpty() }?.let { it1 ->
                    if (it1.isNotEmpty()) {
                        mPhotoViewHolder.addNetPhoto(it1)
                    }
                }
            })

            showProgressView()
            mViewModel.getDistributorChat(visitId)
        }
    }

    //照片回调处理
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the photo holder so that taken or picked images join its data
        // list.
        mPhotoViewHolder.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The upload comes first and the commit happens in its callback, so the joined string holds
     * only server URLs.
     */
    private fun uploadImage(visitId: String, netPicList: ArrayList<String>, localPicList: MutableList<String>) {
        mCommonViewModel.imageUploadAndDelete(
            localPicList,
            true,
            object : Action1<List<ImageEntity>> {
                override fun call(t: List<ImageEntity>) {
                    // New URLs are appended after the existing ones. Two kept and one uploaded
                    // give "n1,n2,u1".
                    netPicList.addAll(t.map { it.imgUrl } as List<String>)
                    mViewModel.commitDistributorChat(id, visitId, StringUtils.join(netPicList, ","))
                }
            })
    }


}
