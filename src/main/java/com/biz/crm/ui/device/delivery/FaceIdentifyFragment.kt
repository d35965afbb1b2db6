/*
 * Face identification of a signing representative: tapping the picture takes a camera photo of the
 * signer, and confirm returns that photo's file path (extra "path") with RESULT_OK to the opener.
 */
package com.biz.crm.ui.device.delivery

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.biz.base.BaseFragment
import com.biz.crm.R
import com.biz.util.GlideImageLoader
import com.biz.util.PhotoUtil

class FaceIdentifyFragment : BaseFragment() {

    /**
     * File the camera is writing to; it becomes mFaceUri only when the camera returns RESULT_OK.
     */
    private var mPendingUri: Uri? = null
    private var mFaceUri: Uri? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_face_identify, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("人脸识别")
        view.findViewById<View>(R.id.iv_face).setOnClickListener {
            PhotoUtil.photo(activity) { uri -> mPendingUri = uri }
        }
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            val path = PhotoUtil.getPath(activity, mFaceUri)
            if (path == null) {
                showToast("请先拍摄人脸照片")
            } else {
                activity?.setResult(Activity.RESULT_OK, Intent().putExtra("path", path))
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && mPendingUri != null) {
            mFaceUri = mPendingUri
            view?.findViewById<ImageView>(R.id.iv_face)?.let { GlideImageLoader.getInstance().displayImage(context, mFaceUri, it) }
        }
    }
}
