/*
 * Base fragment for the store-impact step screens, reading its settings lazily from the host
 * intent. The step view model is created on attach. Once the activity exists, it requests the step
 * detail if asked to and registers the shared view model used for file uploads. Subclasses call
 * uploadImage to turn a photo holder's pictures into a comma-joined URL string kept in the
 * holder's tag.
 */
package com.biz.crm.ui.storeimpact.photo

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.biz.base.BaseConfigFragment
import com.biz.crm.model.CommonViewModel
import com.biz.crm.ui.storeimpact.StoreImpactViewModel
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.blankj.utilcode.util.ToastUtils
import rx.functions.Action1

open class BaseImpactStepFragment : BaseConfigFragment<StoreImpactViewModel>() {

    /**
     * Defaults to true when the extra is absent.
     */
    protected val isEdit by lazy { intent.getBooleanExtra("KEY_BOOLEAN", true) }
    private val hasDetail by lazy { intent.getBooleanExtra("KEY_TAG", false) }
    /**
     * -1 when no id extra was passed.
     */
    protected val mImpactId by lazy { intent.getIntExtra("KEY_ID", -1) }

    protected lateinit var mCommonViewModel: CommonViewModel
    protected val terminalCode by lazy { intent.getStringExtra("KEY_CODE") }
    protected val terminalName by lazy { intent.getStringExtra("KEY_NAME") }
    protected val terminalType by lazy { intent.getIntExtra("KEY_PARAMS1", 1) }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        // uploadImage uses this field, so it must not be called before this line runs.
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Created here so mViewModel already exists when initData runs in onActivityCreated.
        initViewModel(StoreImpactViewModel::class.java)
    }

    private fun initData() {
        if (hasDetail) {
            showProgressView()
            mViewModel.getImpactStepDetail(mImpactId, terminalCode)
        }
    }

    /**
     * Uploads the holder's photos and stores the comma-joined image URLs as its tag.
     */
    protected fun uploadImage(addPhotoViewHolder: AddPhotoViewHolder, action: Action1<Boolean>) {
        val dataList = addPhotoViewHolder.data
        if (dataList.isEmpty()) {
            addPhotoViewHolder.tag = ""
            action.call(true)
            return
        }

        // On failure the callback is never invoked, so the caller's flow stops there.
        mCommonViewModel.fileUpload(dataList, Action1 { list ->

            if (list.isEmpty()) {
                ToastUtils.showLong("图片上传失败")
                // Null marks a failed upload, while an empty string means there were no photos.
                addPhotoViewHolder.tag = null
                dismissProgressView()
                return@Action1
            }

            var urls = ""
            for (bean in list) {
                // The first URL is taken as is and later ones get a comma first, so "a" and "b"
                // become "a,b".
                urls = if (TextUtils.isEmpty(urls)) {
                    bean.imgUrl
                } else {
                    "$urls,${bean.imgUrl}"
                }
            }

            addPhotoViewHolder.tag = urls
            action.call(true)
        })
    }
}
