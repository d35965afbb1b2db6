/*
 * Centered progress dialog that can't be cancelled and shows a percentage bar, transferred and
 * total sizes, and a percent label. The three fields hold the latest values: update stores them
 * and redraws, and onViewCreated redraws from them, so values set before the view exists still
 * appear.
 */
package com.biz.crm.apk.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.apk.utils.FilesUtil

class ProgressDialogFragment : BaseDialogFragment() {
    var percent: Int = 0
    var progress: Long = 0
    var total: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomDialog2)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isCancelable = false
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        val window = dialog?.window
        window?.let {
            // The window spans the screen width minus 80 pixels of padding on each side, and
            // neither the back key nor an outside touch closes it.
            it.decorView.setPadding(80, 0, 80, 0)
            it.setGravity(Gravity.CENTER)
            val wl = it.attributes
            wl.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = wl
        }

        return inflater.inflate(R.layout.dialog_progress2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateView()
    }

    fun update(percent: Int, progress: Long, total: Long) {
        this.percent = percent
        this.progress = progress
        this.total = total
        updateView()
    }

    /**
     * Without a live view (before onCreateView returns or after the view is destroyed) only the
     * fields keep the values, and onViewCreated draws them.
     */
    private fun updateView() {
        val view = view ?: return
        view.findViewById<ProgressBar>(R.id.progressBar)?.let {
            it.progress = percent
        }
        view.findViewById<TextView>(R.id.tvSize)?.let {
            it.text = "${FilesUtil.formatFileSize(progress)}/${FilesUtil.formatFileSize(total)}"
        }

        view.findViewById<TextView>(R.id.tvPercent)?.let {
            it.text = "$percent %"
        }
    }
}
