/*
 * Builds a store self-check filter screen. On entry it fills each field from the CheckSelectEntity
 * passed in as "data", and each picker keeps a display name in its text and a code in its tag.
 * Tapping a picker shows a progress view and asks CheckSelectViewModel for options, and the
 * LiveData observers dismiss the progress and open a multi-select sheet or a suggestion popup.
 * Reset clears the texts, the tags, groupId and the yes/no and sort selections. Confirm reads the
 * same views back into a new entity and returns it to the activity.
 */
package com.biz.crm.ui.sotrecheck

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.biz.base.BaseLiveDataFragment
import com.biz.crm.R
import com.biz.crm.entity.CheckSelectEntity
import com.biz.crm.entity.FilterEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.view.FilterPopupWindow
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder
import com.biz.http.LocationCache
import com.blankj.utilcode.util.ToastUtils
import com.zz.framework.core.ext.gone
import com.zz.framework.core.ext.onClick
import com.zz.framework.core.ext.textWatcher

/**
 * 门店自检-筛选条件
 */
class CheckSelectFragment : BaseLiveDataFragment<CheckSelectViewModel>() {
    /**
     * Incoming filters, read only while the views are filled. Confirm builds a fresh entity from
     * the views, so this object is never changed or returned.
     */
    var checkSelectEntity: CheckSelectEntity? = null
    internal val mType by lazy { intent?.getStringExtra("KEY_MENU_TYPE") }
    /**
     * Channel-group code that the sub-channel lookup needs. It starts from the incoming entity,
     * Reset sets it to an empty string, and Confirm copies it into the result.
     */
    var groupId: String? = null
    var mCommonViewModel: CommonViewModel? = null

    internal val checkList = hashSetOf("督导检查", "协防/检查LT", "协防/检查KA")

    /**
     * Both view models are created here, before onViewCreated registers observers on mViewModel's
     * LiveData.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(CheckSelectViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_check_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With ADJUST_PAN the window pans to keep the focused EditText visible instead of resizing
        // the layout.
        requireActivity().window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // A missing "data" extra leaves this null, so every field below starts blank and every
        // option starts unselected.
        checkSelectEntity = intent?.getParcelableExtra("data")
        val titleText = intent?.getStringExtra("titleText")
        titleText?.let {
            setTitle(titleText)
            // Only this exact title hides these four rows. The hidden views are still read on
            // Confirm, so any values filled in from the entity are still returned.
            if (TextUtils.equals(titleText, "督导检查")) {
                requireView().findViewById<LinearLayout>(R.id.llCheckSelectEtProject).gone()
                requireView().findViewById<LinearLayout>(R.id.llIsTopStore).gone()
                requireView().findViewById<LinearLayout>(R.id.llCpVPO).gone()
                requireView().findViewById<LinearLayout>(R.id.llMgVPO).gone()
            }
        }
        val checkSelectTvCity = requireView().findViewById<TextView>(R.id.checkSelectTvCity)
        // The city label is shown from LocationCache, not from the incoming entity.
        checkSelectTvCity.text = LocationCache.getInstance().tempCityName
        checkSelectTvCity.onClick(listener = ProvinceSelectAction(this))
        val checkSelectTvGroup = requireView().findViewById<TextView>(R.id.checkSelectTvGroup)
        // Each picker follows this pair: the text holds the name shown to the user, and the tag
        // holds the code that Confirm reads back.
        checkSelectTvGroup.text = checkSelectEntity?.channelName
        checkSelectTvGroup.tag = checkSelectEntity?.channel
        checkSelectTvGroup.onClick {
            showProgressView()
            // The progress view shown here stays up until an observer calls dismissProgressView.
            mViewModel.getDataDicByDictTypePath("channel")
        }

        val checkSelectTvFeature = requireView().findViewById<TextView>(R.id.checkSelectTvFeature)
        checkSelectTvFeature.text = checkSelectEntity?.managementFeaturesName
        checkSelectTvFeature.tag = checkSelectEntity?.managementFeatures
        checkSelectTvFeature.onClick {
            showProgressView()
            mViewModel.getDataDicByDictTypePath("Operating_characteristics")
        }
        val tvIsTopMonth = requireView().findViewById<TextView>(R.id.tvIsTopMonth)
        // Only "0" and "1" are restored. Any other monthTop value leaves both the text and the tag
        // untouched, so Confirm returns null for it.
        if (checkSelectEntity?.monthTop == "0") {
            tvIsTopMonth.text = "否"
            tvIsTopMonth.tag = checkSelectEntity?.monthTop

        } else if (checkSelectEntity?.monthTop == "1") {
            tvIsTopMonth.text = "是"
            tvIsTopMonth.tag = checkSelectEntity?.monthTop
        }
        tvIsTopMonth.onClick(listener = CheckSelectFragmentTopMonthLambda(this))
        //处理顶级终端
        val tvIsTopStore = requireView().findViewById<TextView>(R.id.tvIsTopStore)
        tvIsTopStore.text = checkSelectEntity?.terminalTopLevelName
        tvIsTopStore.tag = checkSelectEntity?.terminalTopLevel
        tvIsTopStore.onClick {
            showProgressView()
            mViewModel.getStoreLevel()
        }
        val checkSelectTvIsFrig = requireView().findViewById<TextView>(R.id.checkSelectTvIsFrig)
        checkSelectTvIsFrig.text = checkSelectEntity?.isFrigText
        checkSelectTvIsFrig.tag = checkSelectEntity?.isFrig
        checkSelectTvIsFrig.onClick(listener = FrigDialogClick(this))
        //子渠道
        val checkSelectTvChildhannel = requireView().findViewById<TextView>(R.id.checkSelectTvChildhannel)
        checkSelectTvChildhannel.text = checkSelectEntity?.childChannelName
        checkSelectTvChildhannel.tag = checkSelectEntity?.childChannel
        // Copied out of the entity so that Reset can clear it without touching checkSelectEntity.
        groupId = checkSelectEntity?.groupId
        checkSelectTvChildhannel.onClick {
            // isEmpty is true for both null and "", so after Reset the sub-channel picker refuses
            // to load until groupId is set again.
            if (TextUtils.isEmpty(groupId)) {
                ToastUtils.showLong("请选择渠道组")
                return@onClick
            }
            showProgressView()
            // The sub-channel options are loaded by the parent group code, which is why a group
            // must be chosen first.
            mViewModel.getDataDicByParentIds(groupId ?: "")
        }
        //活动店
        val checkSelectTvActivityStore = requireView().findViewById<TextView>(R.id.checkSelectTvActivityStore)
        checkSelectTvActivityStore.text = checkSelectEntity?.actName
        checkSelectTvActivityStore.tag = checkSelectEntity?.actCode
        checkSelectTvActivityStore.onClick {
            showProgressView()
            mViewModel.getDictParam()
        }
        //支持费店
        val checkSelectTvFeeStore = requireView().findViewById<TextView>(R.id.checkSelectTvFeeStore)
        checkSelectTvFeeStore.text = checkSelectEntity?.feeName
        checkSelectTvFeeStore.tag = checkSelectEntity?.feeCode
        checkSelectTvFeeStore.onClick {
            showProgressView()
            mViewModel.getFeeTypeCondition()
        }
        mViewModel.topStoreLevelEntity.observe(this, CheckSelectFragmentTopStoreLambda(this))
        // Each of these sheet observers first dismisses the progress view that the matching picker
        // tap showed. A null value then opens no sheet.
        mViewModel.dicParamLiveData.observe(this, Observer {
            dismissProgressView()
            it?.let { dt ->
                MultiBottomSheetDialogHolder.createDialog(requireContext(),
                        R.string.text_select_all,
                        dt,
                        ActivityStoreItemClickListener(this)
                )
            }
        })

        // Fee-type options arrive here after the fee-store picker calls getFeeTypeCondition.
        mViewModel.feeTypeLiveData.observe(this, Observer {
            dismissProgressView()
            it?.let { dt ->
                MultiBottomSheetDialogHolder.createDialog(requireContext(),
                        R.string.text_select_all,
                        dt,
                        FeeStoreItemClickListener(this)
                )
            }
        })
        mViewModel.dictTypeLiveData.observe(viewLifecycleOwner, ChannelObserver(this))
        // Sub-channel options arrive here after getDataDicByParentIds, with groupId as the parent.
        mViewModel.subChannelLiveData2.observe(this, Observer {
            dismissProgressView()
            it?.let { dt ->
                MultiBottomSheetDialogHolder.createDialog(requireContext(),
                        R.string.text_select_all,
                        dt,
                        ChildChannelItemClickListener(this)
                )
            }
        })
        // The saved texts are set before the watchers are attached, so filling in the initial
        // values does not reach SearchCustomerWatcher or SearchUserWatcher.
        requireView().findViewById<EditText>(R.id.checkSelectEtName).setText(checkSelectEntity?.customerName)
        requireView().findViewById<EditText>(R.id.checkSelectEtName).textWatcher(listener = SearchCustomerWatcher(this))
        requireView().findViewById<EditText>(R.id.checkSelectEtProject).setText(checkSelectEntity?.businessName)
        requireView().findViewById<EditText>(R.id.checkSelectEtProject).textWatcher(listener = SearchUserWatcher(this))
        // The first value of the pair names the field ("customer" for the name field, anything
        // else for the project field), and the second value is the list of suggestions.
        mViewModel.filterLiveData.observe(viewLifecycleOwner, Observer {
            it?.let { fl ->
                if (fl.second.isNullOrEmpty()) return@Observer
                // The current text of the target field is read so that an exact match can be left
                // out of the suggestions.
                val t = if (fl.first == "customer") {
                    requireView().findViewById<EditText>(R.id.checkSelectEtName).text.toString()
                } else {
                    requireView().findViewById<EditText>(R.id.checkSelectEtProject).text.toString()
                }
                val ml = mutableListOf<FilterEntity>()
                // Customer suggestions are compared by customerName and project suggestions by
                // fullname. For example, with "A" typed and the suggestions [A, AB], only AB stays
                // in the list.
                fl.second?.forEach { entity ->
                    if ((if (fl.first == "customer") {
                                entity.customerName
                            } else {
                                entity.fullname
                            }) != t
                    ) {
                        ml.add(entity)
                    }
                }
                // When the only match equals the typed text, or the list is empty, no popup is
                // shown.
                if (ml.isEmpty()) return@Observer
                // The type is set before the data is loaded and the popup is shown, and the popup
                // is anchored under the field that the list belongs to.
                popupWindow.currentType = fl.first
                popupWindow.mAdapter?.setNewData(ml)
                popupWindow.showPopupWindow(if (fl.first == "customer") {
                    requireView().findViewById<EditText>(R.id.checkSelectEtName)
                } else {
                    requireView().findViewById<EditText>(R.id.checkSelectEtProject)
                })
            }
        })
        //处理是否活动
        when (checkSelectEntity?.isAct) {
            "1" -> {
                requireView().findViewById<TextView>(R.id.checkSelectTvActYes).isSelected = true
                requireView().findViewById<LinearLayout>(R.id.checkSelectLlAct).tag = 0
            }
            "0" -> {
                requireView().findViewById<TextView>(R.id.checkSelectTvActNo).isSelected = true
                requireView().findViewById<LinearLayout>(R.id.checkSelectLlAct).tag = 1
            }
        }
        //处理是否费用
        when (checkSelectEntity?.isFee) {
            "1" -> {
                requireView().findViewById<TextView>(R.id.checkSelectTvFeeYes).isSelected = true
                requireView().findViewById<LinearLayout>(R.id.checkSelectLlFee).tag = 0
            }
            "0" -> {
                requireView().findViewById<TextView>(R.id.checkSelectTvFeeNo).isSelected = true
                requireView().findViewById<LinearLayout>(R.id.checkSelectLlFee).tag = 1
            }
        }
        //处理动销MG-VPO
        when (checkSelectEntity?.mgTerminalVpo) {
            "1" -> {
                requireView().findViewById<TextView>(R.id.checkSelectTvMgTerminalVpoAsc).isSelected = true
                requireView().findViewById<LinearLayout>(R.id.checkMgTerminalVpo).tag = 0
            }
            "-1" -> {
                requireView().findViewById<TextView>(R.id.checkSelectTvMgTerminalVpoDesc).isSelected = true
                requireView().findViewById<LinearLayout>(R.id.checkMgTerminalVpo).tag = 1
            }
        }

        //CP-VPO
        when (checkSelectEntity?.cpTerminalVpo) {
            "1" -> {
                requireView().findViewById<TextView>(R.id.checkSelectTvCpTerminalVpoAsc).isSelected = true
                requireView().findViewById<LinearLayout>(R.id.checkCpTerminalVpo).tag = 0
            }
            "-1" -> {
                requireView().findViewById<TextView>(R.id.checkSelectTvCpTerminalVpoDesc).isSelected = true
                requireView().findViewById<LinearLayout>(R.id.checkCpTerminalVpo).tag = 1
            }
        }
        val llCheckSelectLlFee = requireView().findViewById<LinearLayout>(R.id.checkSelectLlFee)
        val tvCheckSelectTvFeeYes = requireView().findViewById<TextView>(R.id.checkSelectTvFeeYes)
        val tvCheckSelectTvFeeNo = requireView().findViewById<TextView>(R.id.checkSelectTvFeeNo)
        // bindClick passes each option its index, with Yes at 0 and No at 1, which matches the
        // tags set above.
        bindClick(llCheckSelectLlFee, tvCheckSelectTvFeeYes, tvCheckSelectTvFeeNo)

        val llCheckSelectLlAct = requireView().findViewById<LinearLayout>(R.id.checkSelectLlAct)
        val tvCheckSelectTvActYes = requireView().findViewById<TextView>(R.id.checkSelectTvActYes)
        val tvCheckSelectTvActNo = requireView().findViewById<TextView>(R.id.checkSelectTvActNo)
        bindClick(llCheckSelectLlAct, tvCheckSelectTvActYes, tvCheckSelectTvActNo)

        val llMgTerminalVpo = requireView().findViewById<LinearLayout>(R.id.checkMgTerminalVpo)
        val llCpTerminalVpo = requireView().findViewById<LinearLayout>(R.id.checkCpTerminalVpo)
        // Both sort rows are passed together, so each of the four sort buttons' listeners receives
        // both layouts rather than only its own row.
        val llArr = arrayOf(llMgTerminalVpo, llCpTerminalVpo)

        val tvCheckSelectTvMgTerminalVpoAsc = requireView().findViewById<TextView>(R.id.checkSelectTvMgTerminalVpoAsc)
        val tvCheckSelectTvMgTerminalVpoDesc = requireView().findViewById<TextView>(R.id.checkSelectTvMgTerminalVpoDesc)

        val tvCheckSelectTvCpTerminalVpoAsc = requireView().findViewById<TextView>(R.id.checkSelectTvCpTerminalVpoAsc)
        val tvCheckSelectTvCpTerminalVpoDesc = requireView().findViewById<TextView>(R.id.checkSelectTvCpTerminalVpoDesc)
        bindClick2(llArr, tvCheckSelectTvMgTerminalVpoAsc, tvCheckSelectTvMgTerminalVpoDesc, tvCheckSelectTvCpTerminalVpoAsc, tvCheckSelectTvCpTerminalVpoDesc)

        val btnReset = requireView().findViewById<Button>(R.id.btn_1)
        btnReset.text = "重置"
        // Reset reuses the generic btn_1 from the layout, so its label and colours are set here.
        btnReset.setBackgroundColor(getColor(R.color.color_666666))
        btnReset.setTextColor(getColor(R.color.white))
        btnReset.onClick {
            requireView().findViewById<TextView>(R.id.checkSelectTvGroup).apply {
                text = null
                tag = null
            }
            requireView().findViewById<TextView>(R.id.checkSelectTvFeature).apply {
                text = null
                tag = null
            }
            requireView().findViewById<TextView>(R.id.checkSelectTvActivityStore).apply {
                text = null
                tag = null
            }
            requireView().findViewById<TextView>(R.id.checkSelectTvFeeStore).apply {
                text = null
                tag = null
            }
            requireView().findViewById<TextView>(R.id.tvIsTopStore).apply {
                text = null
                tag = null
            }

            requireView().findViewById<TextView>(R.id.tvIsTopMonth).apply {
                text = null
                tag = null
            }

            requireView().findViewById<TextView>(R.id.checkSelectTvIsFrig).apply {
                text = null
                tag = null
            }
            // setText("") also runs through the text watchers registered above.
            requireView().findViewById<EditText>(R.id.checkSelectEtName).setText("")
            requireView().findViewById<EditText>(R.id.checkSelectEtProject).setText("")
            // An empty string, not null, is stored here. The sub-channel check treats both the
            // same way.
            groupId = ""
            requireView().findViewById<TextView>(R.id.checkSelectTvChildhannel).apply {
                text = null
                tag = null
            }
            // All four choice rows go back to having no selection and a null tag, the same state
            // as when the entity had no value for them.
            resetCheck(requireView().findViewById(R.id.checkSelectLlFee), requireView().findViewById(R.id.checkSelectTvFeeYes), requireView().findViewById(R.id.checkSelectTvFeeNo))
            resetCheck(requireView().findViewById(R.id.checkSelectLlAct), requireView().findViewById(R.id.checkSelectTvActYes), requireView().findViewById(R.id.checkSelectTvActNo))
            resetCheck(requireView().findViewById(R.id.checkCpTerminalVpo), requireView().findViewById(R.id.checkSelectTvCpTerminalVpoAsc), requireView().findViewById(R.id.checkSelectTvCpTerminalVpoDesc))
            resetCheck(requireView().findViewById(R.id.checkMgTerminalVpo), requireView().findViewById(R.id.checkSelectTvMgTerminalVpoAsc), requireView().findViewById(R.id.checkSelectTvMgTerminalVpoDesc))
        }
        val btnConfirm = requireView().findViewById<Button>(R.id.btn_2)
        btnConfirm.text = "确认"
        btnConfirm.onClick {
            val activity = requireActivity()
            val intent = Intent()
            // A new entity is built, so fields that this screen does not show are not carried over
            // from checkSelectEntity.
            val entity = CheckSelectEntity()

            requireView().findViewById<TextView>(R.id.checkSelectTvGroup).apply {
                // A tag that is null or is not a String gives a null code. The name comes from the
                // shown text, which is blank after Reset.
                entity.channel = tag as? String
                entity.channelName = text.toString()
            }
            requireView().findViewById<TextView>(R.id.checkSelectTvFeature).apply {
                entity.managementFeatures = tag as? String
                entity.managementFeaturesName = text.toString()
            }
            requireView().findViewById<TextView>(R.id.tvIsTopStore).apply {
                entity.terminalTopLevel = tag as? String
                entity.terminalTopLevelName = text.toString()
            }
            requireView().findViewById<TextView>(R.id.checkSelectTvIsFrig).apply {
                entity.isFrig = tag as? String
                entity.isFrigText = text.toString()
            }
            requireView().findViewById<TextView>(R.id.checkSelectTvChildhannel).apply {
                entity.childChannel = tag as? String
                entity.childChannelName = text.toString()
            }
            requireView().findViewById<TextView>(R.id.checkSelectTvActivityStore).apply {
                entity.actCode = tag as? String
                entity.actName = text.toString()
            }
            requireView().findViewById<TextView>(R.id.checkSelectTvFeeStore).apply {
                entity.feeCode = tag as? String
                entity.feeName = text.toString()
            }
            requireView().findViewById<TextView>(R.id.tvIsTopMonth).apply {
                // Only the code is returned for monthTop. Its "是"/"否" label is rebuilt from the
                // code on the next entry.
                entity.monthTop = tag as? String
            }

            val t = requireView().findViewById<TextView>(R.id.checkSelectTvFeeYes)
            val f = requireView().findViewById<TextView>(R.id.checkSelectTvFeeNo)
            // The value is derived from the selection state, not from the layout tag. Yes is
            // checked first, so "1" wins if both options are selected, and null is returned if
            // neither is.
            entity.isFee = when {
                t.isSelected -> "1"
                f.isSelected -> "0"
                else -> null
            }
            val tAct = requireView().findViewById<TextView>(R.id.checkSelectTvActYes)
            val fAct = requireView().findViewById<TextView>(R.id.checkSelectTvActNo)
            entity.isAct = when {
                tAct.isSelected -> "1"
                fAct.isSelected -> "0"
                else -> null
            }
            val mgAsc = requireView().findViewById<TextView>(R.id.checkSelectTvMgTerminalVpoAsc)
            val mgDesc = requireView().findViewById<TextView>(R.id.checkSelectTvMgTerminalVpoDesc)
            // Sort values use "1" for ascending and "-1" for descending, the same codes that
            // onViewCreated restores from.
            entity.mgTerminalVpo = when {
                mgAsc.isSelected -> "1"
                mgDesc.isSelected -> "-1"
                else -> null
            }
            val cpAsc = requireView().findViewById<TextView>(R.id.checkSelectTvCpTerminalVpoAsc)
            val cpDesc = requireView().findViewById<TextView>(R.id.checkSelectTvCpTerminalVpoDesc)
            entity.cpTerminalVpo = when {
                cpAsc.isSelected -> "1"
                cpDesc.isSelected -> "-1"
                else -> null
            }
            entity.groupId = groupId
            requireView().findViewById<EditText>(R.id.checkSelectEtName).apply {
                entity.customerName = text.toString()
            }
            requireView().findViewById<EditText>(R.id.checkSelectEtProject).apply {
                entity.businessName = text.toString()
            }

            // The result goes under "data", the same key this screen reads on entry, so passing
            // the entity back in restores these choices.
            intent.putExtra("data", entity)
            // The result code 200 is set before finish() so that the activity delivers it to its
            // caller.
            activity.setResult(200, intent)
            finish()
        }
    }

    /**
     * Clears the selected state of every given option and sets the row's tag to null, so Confirm
     * then reports null for that row.
     */
    private fun resetCheck(linearLayout: LinearLayout, vararg textView: TextView) {
        textView.forEach {
            it.isSelected = false
        }
        linearLayout.tag = null
    }

    /**
     * The index each option gets is its position in tvArr. The Yes/No tags restored in
     * onViewCreated follow this order.
     */
    private fun bindClick(ll: LinearLayout, vararg tvArr: TextView) {
        tvArr.forEachIndexed { index, textView ->
            textView.onClick(listener = BindClickToggle(textView, index, ll))
        }
    }

    /**
     * Every sort button is given the whole array of rows, so its listener can reach both the MG
     * and CP rows.
     */
    private fun bindClick2(ll: Array<LinearLayout>, vararg tvArr: TextView) {
        tvArr.forEach { textView ->
            textView.onClick(listener = BindClick2Select(textView, this, ll))
        }
    }

    /**
     * 获取筛选
     */
    val popupWindow: FilterPopupWindow by lazy(FilterPopupWindowProvider(this))
}
