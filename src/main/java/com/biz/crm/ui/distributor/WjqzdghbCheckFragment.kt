/*
 * Shows a check form for one visit, made of a yes/no completion choice, a check-result text input
 * and a photo picker, and submits it. onAttach prepares both view models. onViewCreated builds the
 * form, registers the observers, then reads isFinish and visitId from the intent. When isFinish is
 * set, the saved record is fetched and fills the form. On commit, the photos are uploaded first,
 * and only then is the check sent; the success observer closes the screen.
 */
package com.biz.crm.ui.distributor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView

import com.biz.base.BaseLiveDataFragment
import com.biz.crm.R
import com.biz.crm.entity.ImageEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.viewholder.AddPhotoViewHolder
import com.biz.crm.viewholder.LineViewHolder
import com.biz.crm.viewholder.VerticalInputViewHolder
import com.biz.location.QueryLocUtil
import com.biz.util.StringUtils
import com.blankj.utilcode.util.ToastUtils

import rx.functions.Action1

/**
 * 说明:《旺季抢终端规划表》检查
 */
class WjqzdghbCheckFragment : BaseLiveDataFragment<DistributorCheckMatterViewModel>() {

    private lateinit var visitId: String
    private var isFinish: Boolean = false
    /**
     * Id of the previously saved record, set by the find observer; it stays null for a new check
     * and is passed on submit either way.
     */
    var mId: String? = null

    private lateinit var mAddPhotoViewHolder: AddPhotoViewHolder
    private lateinit var mInputViewHolder: VerticalInputViewHolder
    private lateinit var mCommonViewModel: CommonViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onViewCreated, so both view models exist when initView and
        // initObserver use them.
        initViewModel(DistributorCheckMatterViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wj_check, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView creates the holders that the find observer later writes into, so it must run
        // first.
        initView()
        initObserver()
        isFinish = intent.getBooleanExtra("isFinish", false)
        visitId = intent.getStringExtra("visitId")
        // Only a finished visit loads saved data; otherwise the form starts empty.
        if (isFinish) {
            showProgressView()
            mViewModel.findBusyRobTerminalCheck(visitId)
        }
    }

    private fun initObserver() {
        mViewModel.checkBusyLiveData.observe(this, android.arch.lifecycle.Observer {
            dismissProgressView()
            ToastUtils.showLong("提交成功")
            finish()
        })

        mViewModel.findBusyLiveData.observe(this, android.arch.lifecycle.Observer {
            dismissProgressView()
            it?.let {
                mId = it.id
                // An isComplete of "1" selects rb_yes; any other value, including null, selects
                // rb_no.
                view!!.findViewById<RadioGroup>(R.id.rg_complete_status).check(if (it.isComplete == "1") R.id.rb_yes else R.id.rb_no)
                // Each non-empty comma-separated entry of checkPic is added as a network photo; a null
                // checkPic adds none.
                it.checkPic?.split(",")?.filter { it.isNotEmpty() }?.forEach { mAddPhotoViewHolder.addNetPhoto(it) }
                LineViewHolder.createView(view!!.findViewById(R.id.linear_layout), 10)
                mInputViewHolder.inputText = it.checkResult
            }
        })
    }

    private fun initView() {
        setTitle("《旺季抢终端规划表》检查")
        // Holders are appended to linear_layout in call order, so input, spacer and photos appear
        // on screen in that order.
        mInputViewHolder = VerticalInputViewHolder.createView(view!!.findViewById(R.id.linear_layout)).apply {
            titleView.text = "检查结果"
            inputView.hint = "请填写检查结果"
        }
        LineViewHolder.createView(view!!.findViewById(R.id.linear_layout), 10)
        mAddPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity, view!!.findViewById(R.id.linear_layout), true, arrayListOf(), 3, 4).apply {
            title = "检查照片"
        }
        // The queried location is handed to the photo holder, which shows the given message if
        // locating fails.
        QueryLocUtil.getInstance(activity).queryLoc({ mAddPhotoViewHolder.setDefalultLocation(it, true, "获取定位信息失败，请打开定位后重新进入进行拍照") })

        view!!.findViewById<TextView>(R.id.tv_commit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A checkedRadioButtonId of -1 means neither option is chosen, so submission stops
                // here.
                if (view!!.findViewById<RadioGroup>(R.id.rg_complete_status).checkedRadioButtonId == -1) {
                    ToastUtils.showLong("请先选择是否完成检查")
                    return
                }
                showProgressView()
                // The check is sent only inside the upload callback, with the uploaded URLs joined
                // by commas, so images "a" and "b" become "a,b"; the progress view stays until
                // checkBusyLiveData fires.
                mCommonViewModel.fileUpload(mAddPhotoViewHolder.data, Action1<List<ImageEntity>> { imgs ->
                    mViewModel.checkBusyRobTerminal(visitId, mId, if (view!!.findViewById<RadioGroup>(R.id.rg_complete_status).checkedRadioButtonId == R.id.rb_yes) "1" else "0",
                            mInputViewHolder.inputText, StringUtils.join(imgs.map { it.imgUrl }, ","))
                })
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only request code 2082 is forwarded to the photo holder; other results are ignored.
            2082 -> {
                mAddPhotoViewHolder.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}
