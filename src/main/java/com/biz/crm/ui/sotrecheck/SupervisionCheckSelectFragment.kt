/*
 * Shows a filter form for supervision checks, pre-filled from a CheckSelectEntity read from the
 * host intent's "data" extra, and returns a new CheckSelectEntity as the activity result. Each
 * picker asks the view model for a list and shows a progress view. The matching LiveData observer
 * hides the progress and opens a multi-select bottom sheet, and the choice is stored as a code in
 * the TextView's tag and a display name in its text. Six criterion rows can be moved between the
 * containers fscs_ll_1 and fscs_ll_2, and the isAnds flags record where each row sits. On confirm,
 * each criterion goes into sameAndSelects or orSelects according to its flag, the three lists go
 * to uploadSupervisionCheck, and finish is called. The view models must exist before
 * onViewCreated, which is why onAttach creates them.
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
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.SupervisionCheckEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.view.FilterPopupWindow
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder
import com.biz.http.LocationCache
import com.blankj.utilcode.util.ToastUtils
import com.zz.framework.core.ext.onClick
import com.zz.framework.core.ext.textWatcher

/**
 * Filter screen built on BaseLiveDataFragment; mViewModel is the CheckSelectViewModel set up by
 * initViewModel in onAttach, and every picker and list observer below goes through it.
 */
class SupervisionCheckSelectFragment : BaseLiveDataFragment<CheckSelectViewModel>() {

    val checkList = hashSetOf("督导检查", "协防/检查LT", "协防/检查KA")
    /**
     * One flag per movable criterion row: true while the row sits in fscs_ll_1 and its entry goes
     * to sameAndSelects, false while it sits in fscs_ll_2 and its entry goes to orSelects. Index 0
     * is row fscs_small_ll1, 1 is fscs_small_ll2_1, 2 is fscs_small_ll2, and 3, 4 and 5 are
     * fscs_small_ll3, fscs_small_ll4 and fscs_small_ll5. All start true, matching a layout where
     * every row begins in fscs_ll_1.
     */
    var isAnds = arrayOf(true, true, true, true, true, true)
    /**
     * Each element is a one-entry map from a label key to a list holding one field-name-to-value
     * map; the confirm handler fills these three lists and hands them to uploadSupervisionCheck.
     */
    var sameAndSelects = mutableListOf<Map<String, List<Map<String, String>>>>()
    var orSelects = mutableListOf<Map<String, List<Map<String, String>>>>()
    var andSelects = mutableListOf<Map<String, List<Map<String, String>>>>()
    var province = ""
    var city = ""
    /**
     * Channel-group id that the sub-channel picker needs before it can ask for children. It is
     * seeded from the incoming entity, set to "" by reset, and copied into the result entity and
     * into the channel-group entry of andSelects.
     */
    var groupId: String? = null
    /**
     * Incoming filter state, replaced by an empty entity on reset. It is never null after the start of onViewCreated, and on confirm it
     * supplies the fallback codes whenever a picker's tag is empty.
     */
    var checkSelectEntity: CheckSelectEntity? = null
    var mCommonViewModel: CommonViewModel? = null

    /**
     * The view models are created here rather than in onViewCreated, so mViewModel and
     * mCommonViewModel already exist when the clicks and observers below are wired up.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(CheckSelectViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The container is passed only for layout parameters; attachToRoot is false because the
        // fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_supervision_check_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ADJUST_PAN makes the window shift up instead of resizing when the keyboard opens for the
        // name field, so the form layout keeps its size.
        requireActivity().window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // When the launcher passed no "data" parcelable, an empty entity is used instead, so the
        // later checkSelectEntity reads fall back to that entity's defaults rather than failing on
        // a missing object.
        checkSelectEntity = intent?.getParcelableExtra("data")
        if (checkSelectEntity == null) {
            checkSelectEntity = CheckSelectEntity()
        }

        //填充title
        intent?.getStringExtra("titleText")?.let { itTitle ->
            setTitle(itTitle)
            if (TextUtils.equals(itTitle, "督导检查")) {

            }
        }
        // Asks for the saved arrangement of AND/OR rows. The answer arrives on
        // supervisionCheckData, whose observer is registered further down; LiveData hands its
        // latest value to an observer that subscribes late, so this order still works.
        mViewModel.findSupervisionCheck()

        val tvCity = requireView().findViewById<TextView>(R.id.checkSelectTvCity)
        // The city label is only filled from LocationCache's temporary city name; nothing on this
        // screen writes it back.
        tvCity.text = LocationCache.getInstance().tempCityName
        tvCity.onClick {
            showProgressView()
            mViewModel.getDataDicByDictTypePath("channel")
        }

        val tvGroup = requireView().findViewById<TextView>(R.id.checkSelectTvGroup)
        // From here on, each picker shows the incoming display name as its text and keeps the
        // incoming code in its tag; the confirm handler reads the tag as the code that gets sent.
        tvGroup.text = checkSelectEntity?.channelName
        tvGroup.tag = checkSelectEntity?.channel
        tvGroup.onClick {
            // showProgressView is paired with dismissProgressView in the LiveData observer that
            // receives the requested list.
            showProgressView()
            mViewModel.getDataDicByDictTypePath("channel")
        }

        val tvFeature = requireView().findViewById<TextView>(R.id.checkSelectTvFeature)
        tvFeature.text = checkSelectEntity?.managementFeaturesName
        tvFeature.tag = checkSelectEntity?.managementFeatures
        tvFeature.onClick {
            showProgressView()
            mViewModel.getDataDicByDictTypePath("Operating_characteristics")
        }

        val tvIsCpDisplay = requireView().findViewById<TextView>(R.id.tvIsCpDisplay)
        tvIsCpDisplay.text = checkSelectEntity?.monthTopName
        tvIsCpDisplay.tag = checkSelectEntity?.monthTop
        tvIsCpDisplay.onClick {
            showProgressView()
            mViewModel.getDataDicByDictTypePath("channel")
        }

        val tvIsTOP = requireView().findViewById<TextView>(R.id.tvIsTOP)
        tvIsTOP.text = checkSelectEntity?.isTopText
        tvIsTOP.tag = checkSelectEntity?.isTop
        tvIsTOP.onClick {
            showProgressView()
            // The answer to this request arrives on topStoreLevelEntity and is handled by the
            // observer TopStoreLevelObserver.
            mViewModel.getStoreLevel()
        }

        val tvFrig = requireView().findViewById<TextView>(R.id.checkSelectTvIsFrig)
        tvFrig.text = checkSelectEntity?.isFrigText
        tvFrig.tag = checkSelectEntity?.isFrig
        tvFrig.onClick {
            showProgressView()
            mViewModel.getDataDicByDictTypePath("channel")
        }

        val tvChild = requireView().findViewById<TextView>(R.id.checkSelectTvChildhannel)
        tvChild.text = checkSelectEntity?.childChannelName
        tvChild.tag = checkSelectEntity?.childChannel
        // groupId is copied out of the entity so that later channel-group picks and reset can
        // change it on its own, without touching the incoming entity.
        groupId = checkSelectEntity?.groupId
        tvChild.onClick {
            // Sub-channels are looked up by parent id, so there is nothing to ask for until a
            // channel group is chosen. With an empty groupId, the user only gets a toast, no
            // request is made and no progress view is shown.
            if(TextUtils.isEmpty(groupId)){
                ToastUtils.showLong("请选择渠道组")
                return@onClick
            }
            showProgressView()
            // The answer arrives on subChannelLiveData2. The `?: ""` only satisfies the non-null
            // parameter, because the empty case has already returned.
            mViewModel.getDataDicByParentIds(groupId ?: "")
        }


        val tvActivityStore = requireView().findViewById<TextView>(R.id.checkSelectTvActivityStore)
        tvActivityStore.text = checkSelectEntity?.actName
        tvActivityStore.tag = checkSelectEntity?.actCode
        tvActivityStore.onClick {
            showProgressView()
            // The answer arrives on dicParamLiveData and opens a bottom sheet whose choices are
            // handled by ActivityStoreItemClick.
            mViewModel.getDictParam()
        }

        val tvFeeStore = requireView().findViewById<TextView>(R.id.checkSelectTvFeeStore)
        tvFeeStore.text = checkSelectEntity?.feeName
        tvFeeStore.tag = checkSelectEntity?.feeCode
        tvFeeStore.onClick {
            showProgressView()
            // The answer arrives on feeTypeLiveData, handled by FeeStoreItemClick.
            mViewModel.getFeeTypeCondition()
        }

        // A tap moves the row to the other container and flips its flag. While the row is in
        // fscs_ll_1, it is removed there and appended to fscs_ll_2, the flag becomes false and the
        // icon shows up; otherwise the reverse happens. The parent check matters because addView
        // throws if the child still has a parent. Rows are appended at the end, so tapping the
        // toggles for rows 3 and then 1 leaves fscs_ll_2 ordered ll3, ll1.
        requireView().findViewById<View>(R.id.fscs_view_1).onClick {
            //子渠道
            if (requireView().findViewById<LinearLayout>(R.id.fscs_small_ll1).parent == requireView().findViewById<LinearLayout>(R.id.fscs_ll_1)) {
                isAnds[0] = false
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_1).removeView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll1))
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_2).addView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll1))
                setBackgroundResource(R.mipmap.check_select_up)
            } else if (requireView().findViewById<LinearLayout>(R.id.fscs_small_ll1).parent == requireView().findViewById<LinearLayout>(R.id.fscs_ll_2)) {
                isAnds[0] = true
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_2).removeView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll1))
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_1).addView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll1))
                setBackgroundResource(R.mipmap.check_select_down)
            }
        }

        // Same move-and-flip as above for row fscs_small_ll2, whose flag is isAnds[2].
        requireView().findViewById<View>(R.id.fscs_view_2).onClick {
            //cp
            if (requireView().findViewById<LinearLayout>(R.id.fscs_small_ll2).parent == requireView().findViewById<LinearLayout>(R.id.fscs_ll_1)) {
                isAnds[2] = false
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_1).removeView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll2))
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_2).addView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll2))
                setBackgroundResource(R.mipmap.check_select_up)
            } else if (requireView().findViewById<LinearLayout>(R.id.fscs_small_ll2).parent == requireView().findViewById<LinearLayout>(R.id.fscs_ll_2)) {
                isAnds[2] = true
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_2).removeView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll2))
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_1).addView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll2))
                setBackgroundResource(R.mipmap.check_select_down)
            }
        }

        // Same move-and-flip for row fscs_small_ll2_1, whose flag is isAnds[1].
        requireView().findViewById<View>(R.id.fscs_view_2_1).onClick {
            //Top
            if (requireView().findViewById<LinearLayout>(R.id.fscs_small_ll2_1).parent == requireView().findViewById<LinearLayout>(R.id.fscs_ll_1)) {
                isAnds[1] = false
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_1).removeView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll2_1))
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_2).addView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll2_1))
                setBackgroundResource(R.mipmap.check_select_up)
            } else if (requireView().findViewById<LinearLayout>(R.id.fscs_small_ll2_1).parent == requireView().findViewById<LinearLayout>(R.id.fscs_ll_2)) {
                isAnds[1] = true
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_2).removeView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll2_1))
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_1).addView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll2_1))
                setBackgroundResource(R.mipmap.check_select_down)
            }
        }

        // Same move-and-flip for row fscs_small_ll3, flag isAnds[3].
        requireView().findViewById<View>(R.id.fscs_view_3).onClick {
            //活动类型
            if (requireView().findViewById<LinearLayout>(R.id.fscs_small_ll3).parent == requireView().findViewById<LinearLayout>(R.id.fscs_ll_1)) {
                isAnds[3] = false
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_1).removeView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll3))
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_2).addView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll3))
                setBackgroundResource(R.mipmap.check_select_up)
            } else if (requireView().findViewById<LinearLayout>(R.id.fscs_small_ll3).parent == requireView().findViewById<LinearLayout>(R.id.fscs_ll_2)) {
                isAnds[3] = true
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_2).removeView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll3))
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_1).addView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll3))
                setBackgroundResource(R.mipmap.check_select_down)
            }
        }

        // Same move-and-flip for row fscs_small_ll4, flag isAnds[4].
        requireView().findViewById<View>(R.id.fscs_view_4).onClick {
            //费用类型
            if (requireView().findViewById<LinearLayout>(R.id.fscs_small_ll4).parent == requireView().findViewById<LinearLayout>(R.id.fscs_ll_1)) {
                isAnds[4] = false
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_1).removeView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll4))
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_2).addView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll4))
                setBackgroundResource(R.mipmap.check_select_up)
            } else if (requireView().findViewById<LinearLayout>(R.id.fscs_small_ll4).parent == requireView().findViewById<LinearLayout>(R.id.fscs_ll_2)) {
                isAnds[4] = true
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_2).removeView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll4))
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_1).addView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll4))
                setBackgroundResource(R.mipmap.check_select_down)
            }
        }

        // Same move-and-flip for row fscs_small_ll5, flag isAnds[5].
        requireView().findViewById<View>(R.id.fscs_view_5).onClick {
            //是否有设备
            if (requireView().findViewById<LinearLayout>(R.id.fscs_small_ll5).parent == requireView().findViewById<LinearLayout>(R.id.fscs_ll_1)) {
                isAnds[5] = false
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_1).removeView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll5))
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_2).addView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll5))
                setBackgroundResource(R.mipmap.check_select_up)
            } else if (requireView().findViewById<LinearLayout>(R.id.fscs_small_ll5).parent == requireView().findViewById<LinearLayout>(R.id.fscs_ll_2)) {
                isAnds[5] = true
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_2).removeView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll5))
                requireView().findViewById<LinearLayout>(R.id.fscs_ll_1).addView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll5))
                setBackgroundResource(R.mipmap.check_select_down)
            }
        }

        mViewModel.topStoreLevelEntity.observe(this, TopStoreLevelObserver(this))

        // Rebuilds the row arrangement from the saved selects. A label key with a first element in
        // sameAndSelects sets its flag true, and one in orSelects sets it false. orSelects is read
        // second, so a label found in both lists ends up false. Keys missing from both keep their
        // current flag.
        mViewModel.supervisionCheckData.observe(this, object : Observer<SupervisionCheckEntity> {
            override fun onChanged(t: SupervisionCheckEntity?) {
                t?.sameAndSelects?.forEach { ak ->
                    if (ak["子渠道"]?.get(0) != null) isAnds[0] = true
                    if (ak["当月Top门店"]?.get(0) != null) isAnds[2] = true
                    if (ak["是否TOP门店"]?.get(0) != null) isAnds[1] = true
                    if (ak["活动类型"]?.get(0) != null) isAnds[3] = true
                    if (ak["费用类型"]?.get(0) != null) isAnds[4] = true
                    if (ak["是否设备"]?.get(0) != null) isAnds[5] = true
                }
                t?.orSelects?.forEach { ak ->
                    if (ak["子渠道"]?.get(0) != null) isAnds[0] = false
                    if (ak["当月Top门店"]?.get(0) != null) isAnds[2] = false
                    if (ak["是否TOP门店"]?.get(0) != null) isAnds[1] = false
                    if (ak["活动类型"]?.get(0) != null) isAnds[3] = false
                    if (ak["费用类型"]?.get(0) != null) isAnds[4] = false
                    if (ak["是否设备"]?.get(0) != null) isAnds[5] = false
                }
                // Each false flag moves its row from fscs_ll_1 to fscs_ll_2 and sets the toggle
                // icon to up, the same state a tap on that toggle would produce.
                if (!isAnds[0] && requireView().findViewById<LinearLayout>(R.id.fscs_small_ll1).parent == requireView().findViewById<LinearLayout>(R.id.fscs_ll_1)) {
                    requireView().findViewById<LinearLayout>(R.id.fscs_ll_1).removeView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll1))
                    requireView().findViewById<LinearLayout>(R.id.fscs_ll_2).addView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll1))
                    requireView().findViewById<View>(R.id.fscs_view_1).setBackgroundResource(R.mipmap.check_select_up)
                }
                if (!isAnds[2] && requireView().findViewById<LinearLayout>(R.id.fscs_small_ll2).parent == requireView().findViewById<LinearLayout>(R.id.fscs_ll_1)) {
                    requireView().findViewById<LinearLayout>(R.id.fscs_ll_1).removeView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll2))
                    requireView().findViewById<LinearLayout>(R.id.fscs_ll_2).addView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll2))
                    requireView().findViewById<View>(R.id.fscs_view_2).setBackgroundResource(R.mipmap.check_select_up)
                }
                if (!isAnds[1] && requireView().findViewById<LinearLayout>(R.id.fscs_small_ll2_1).parent == requireView().findViewById<LinearLayout>(R.id.fscs_ll_1)) {
                    requireView().findViewById<LinearLayout>(R.id.fscs_ll_1).removeView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll2_1))
                    requireView().findViewById<LinearLayout>(R.id.fscs_ll_2).addView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll2_1))
                    requireView().findViewById<View>(R.id.fscs_view_2_1).setBackgroundResource(R.mipmap.check_select_up)
                }
                if (!isAnds[3] && requireView().findViewById<LinearLayout>(R.id.fscs_small_ll3).parent == requireView().findViewById<LinearLayout>(R.id.fscs_ll_1)) {
                    requireView().findViewById<LinearLayout>(R.id.fscs_ll_1).removeView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll3))
                    requireView().findViewById<LinearLayout>(R.id.fscs_ll_2).addView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll3))
                    requireView().findViewById<View>(R.id.fscs_view_3).setBackgroundResource(R.mipmap.check_select_up)
                }
                if (!isAnds[4] && requireView().findViewById<LinearLayout>(R.id.fscs_small_ll4).parent == requireView().findViewById<LinearLayout>(R.id.fscs_ll_1)) {
                    requireView().findViewById<LinearLayout>(R.id.fscs_ll_1).removeView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll4))
                    requireView().findViewById<LinearLayout>(R.id.fscs_ll_2).addView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll4))
                    requireView().findViewById<View>(R.id.fscs_view_4).setBackgroundResource(R.mipmap.check_select_up)
                }
                if (!isAnds[5] && requireView().findViewById<LinearLayout>(R.id.fscs_small_ll5).parent == requireView().findViewById<LinearLayout>(R.id.fscs_ll_1)) {
                    requireView().findViewById<LinearLayout>(R.id.fscs_ll_1).removeView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll5))
                    requireView().findViewById<LinearLayout>(R.id.fscs_ll_2).addView(requireView().findViewById<LinearLayout>(R.id.fscs_small_ll5))
                    requireView().findViewById<View>(R.id.fscs_view_5).setBackgroundResource(R.mipmap.check_select_up)
                }
            }
        }
        )

        // A null list only hides the progress view. A non-null list opens a multi-select bottom
        // sheet with the select-all label, and its picks go to
        // ActivityStoreItemClick.
        mViewModel.dicParamLiveData.observe(this, object : Observer<List<DictTypeEntity>> {
            override fun onChanged(t: List<DictTypeEntity>?) {
                dismissProgressView()
                t?.let {
                    MultiBottomSheetDialogHolder.createDialog(
                            requireContext(),
                            R.string.text_select_all,
                            it,
                            ActivityStoreItemClick(this@SupervisionCheckSelectFragment)
                    )
                }
            }
        })
        // Same flow as the activity-type sheet, but the picks go to
        // FeeStoreItemClick.
        mViewModel.feeTypeLiveData.observe(this, object : Observer<List<DictTypeEntity>> {
            override fun onChanged(t: List<DictTypeEntity>?) {
                dismissProgressView()
                t?.let {
                    MultiBottomSheetDialogHolder.createDialog(
                            requireContext(),
                            R.string.text_select_all,
                            it,
                            FeeStoreItemClick(this@SupervisionCheckSelectFragment)
                    )
                }
            }
        })
        // This one observer uses viewLifecycleOwner, so it stops when the view is destroyed. The
        // others use the fragment itself and stay subscribed until the fragment is destroyed.
        mViewModel.dictTypeLiveData.observe(
            viewLifecycleOwner,
            PairObserver(this)
        )

        // Receives the children of groupId asked for by the sub-channel picker; the sheet's picks
        // go to ChildChannelItemClick.
        mViewModel.subChannelLiveData2.observe(this, object :
            Observer<List<DictTypeEntity>> {
            override fun onChanged(t: List<DictTypeEntity>?) {
                dismissProgressView()
                t?.let {
                    MultiBottomSheetDialogHolder.createDialog(
                        requireContext(),
                        R.string.text_select_all, it,
                        ChildChannelItemClick(this@SupervisionCheckSelectFragment)
                    )
                }
            }

        })
        // The name field is filled before the watcher is attached, so this initial setText does
        // not reach SupervisionCheckSelectFragmentWatcherLambda.
        requireView().findViewById<EditText>(R.id.checkSelectEtName).setText(checkSelectEntity?.customerName)
        requireView().findViewById<EditText>(R.id.checkSelectEtName).textWatcher(
            SupervisionCheckSelectFragmentWatcherLambda(this)
        )

        // The pair's first value names the suggestion type and the second holds the suggestions;
        // an empty or null list is ignored. In both branches, the field that is read and used as
        // the anchor is checkSelectEtName.
        mViewModel.filterLiveData.observe(viewLifecycleOwner, Observer {
            it?.let { pairVal ->
                if (pairVal.second.isNullOrEmpty()) return@Observer
                val et = if (pairVal.first.equals("customer")) {
                    requireView().findViewById<EditText>(R.id.checkSelectEtName) //客户
                } else {
                    requireView().findViewById<EditText>(R.id.checkSelectEtName)  //联系人
                }

                val name = et.text
                // Drops suggestions whose name equals the typed text exactly, comparing
                // customerName for "customer" and fullname otherwise. Typing "AB" with suggestions
                // [AB, ABC] leaves [ABC], and with only [AB] nothing remains, so no popup is
                // shown.
                val list = pairVal.second!!.filter {
                    (if (pairVal.first.equals("customer")) it.customerName else it.fullname) != name.toString()
                }
                if (list.isNullOrEmpty()) return@Observer
                // The type is set before the data so the adapter of the lazily created popup shows
                // the rows for the right kind of name.
                popupWindow.currentType = pairVal.first
                //设置联想数据
                popupWindow.mAdapter?.setNewData(list)
                //显示联想window
                popupWindow.showPopupWindow(if (pairVal.first.equals("customer")) {
                    requireView().findViewById<EditText>(R.id.checkSelectEtName) //客户
                } else {
                    requireView().findViewById<EditText>(R.id.checkSelectEtName)  //联系人
                })
            }
        }
        )

        //是否活动
        when (checkSelectEntity?.isAct) {
            "0" -> {
                // The tag stores the option's index in bindClick order, where Yes is 0 and No is
                // 1. So "0" selects No with tag 1 and "1" selects Yes with tag 0, exactly what a
                // tap would store. Any other value leaves both options unselected and the tag
                // unset.
                requireView().findViewById<TextView>(R.id.checkSelectTvActNo).isSelected = true
                requireView().findViewById<LinearLayout>(R.id.checkSelectLlAct).tag = 1
            }
            "1" -> {
                requireView().findViewById<TextView>(R.id.checkSelectTvActYes).isSelected = true
                requireView().findViewById<LinearLayout>(R.id.checkSelectLlAct).tag = 0
            }
        }

        //是否有费用
        when (checkSelectEntity?.isFee) {
            "0" -> {
                // Same mapping for the fee option: "0" selects No with tag 1, "1" selects Yes with
                // tag 0, and other values select nothing.
                requireView().findViewById<TextView>(R.id.checkSelectTvFeeNo).isSelected = true
                requireView().findViewById<LinearLayout>(R.id.checkSelectLlFee).tag = 1
            }
            "1" -> {
                requireView().findViewById<TextView>(R.id.checkSelectTvFeeYes).isSelected = true
                requireView().findViewById<LinearLayout>(R.id.checkSelectLlFee).tag = 0
            }
        }

        //MG终端vpo %
        when (checkSelectEntity?.mgTerminalVpo) {
            "-1" -> {
            }
            "1" -> {
            }
        }

        //CP终端vpo %
        when (checkSelectEntity?.cpTerminalVpo) {
            "-1" -> {
            }
            "1" -> {
            }
        }

        // The order of the varargs fixes the index stored in the container tag: Yes is 0 and No is
        // 1, matching the pre-selection above.
        bindClick(
            requireView().findViewById<LinearLayout>(R.id.checkSelectLlFee),
            requireView().findViewById<TextView>(R.id.checkSelectTvFeeYes),
            requireView().findViewById<TextView>(R.id.checkSelectTvFeeNo)
        )

        bindClick(
            requireView().findViewById<LinearLayout>(R.id.checkSelectLlAct),
            requireView().findViewById<TextView>(R.id.checkSelectTvActYes),
            requireView().findViewById<TextView>(R.id.checkSelectTvActNo)
        )

        // Reset clears the text and tag of every picker, empties the name field, and sets groupId
        // to "" so the sub-channel picker again asks for a channel group. It also deselects both
        // yes/no pairs. It leaves isAnds, the row positions and the city label as they are.
        requireView().findViewById<Button>(R.id.btn_1).apply {
            this.setText("重置")
            this.setBackgroundColor(getColor(R.color.color_666666))
            setTextColor(getColor(R.color.white))
            onClick {
                requireView().findViewById<TextView>(R.id.checkSelectTvGroup).text = ""
                requireView().findViewById<TextView>(R.id.checkSelectTvGroup).tag = null

                requireView().findViewById<TextView>(R.id.checkSelectTvFeature).text = ""
                requireView().findViewById<TextView>(R.id.checkSelectTvFeature).tag = null

                requireView().findViewById<TextView>(R.id.checkSelectTvActivityStore).text = ""
                requireView().findViewById<TextView>(R.id.checkSelectTvActivityStore).tag = null

                requireView().findViewById<TextView>(R.id.checkSelectTvFeeStore).text = ""
                requireView().findViewById<TextView>(R.id.checkSelectTvFeeStore).tag = null

                requireView().findViewById<TextView>(R.id.tvIsCpDisplay).text = ""
                requireView().findViewById<TextView>(R.id.tvIsCpDisplay).tag = null

                requireView().findViewById<TextView>(R.id.checkSelectTvIsFrig).text = ""
                requireView().findViewById<TextView>(R.id.checkSelectTvIsFrig).tag = null

                requireView().findViewById<TextView>(R.id.tvIsTOP).text = ""
                requireView().findViewById<TextView>(R.id.tvIsTOP).tag = null

                requireView().findViewById<EditText>(R.id.checkSelectEtName).setText("")

                // Once groupId is empty, the sub-channel click handler stops at its toast until a
                // channel group is chosen again.
                groupId = ""
                checkSelectEntity = CheckSelectEntity()
                requireView().findViewById<TextView>(R.id.checkSelectTvChildhannel).text = ""
                requireView().findViewById<TextView>(R.id.checkSelectTvChildhannel).tag = null

                resetCheck(
                    requireView().findViewById<LinearLayout>(R.id.checkSelectLlFee),
                    requireView().findViewById<TextView>(R.id.checkSelectTvFeeYes),
                    requireView().findViewById<TextView>(R.id.checkSelectTvFeeNo)
                )
                resetCheck(
                    requireView().findViewById<LinearLayout>(R.id.checkSelectLlAct),
                    requireView().findViewById<TextView>(R.id.checkSelectTvActYes),
                    requireView().findViewById<TextView>(R.id.checkSelectTvActNo)
                )
            }
        }

        requireView().findViewById<Button>(R.id.btn_2).apply {
            this.setText("确认")
            onClick {
                requireActivity().apply {
                    val intent = Intent()
                    val selectEntity = CheckSelectEntity()
                    // getUpString prefers the tag and falls back to the incoming code. If the tag
                    // is "B", the channel is "B"; if the tag is null or "" and the incoming
                    // channel is "A", it is "A".
                    selectEntity.channel =
                        getUpString(
                            requireView().findViewById<TextView>(R.id.checkSelectTvGroup).tag as? String,
                            checkSelectEntity?.channel ?: ""
                        )
                    selectEntity.channelName =
                        requireView().findViewById<TextView>(R.id.checkSelectTvGroup).text.toString()
                    selectEntity.managementFeatures =
                        getUpString(
                            requireView().findViewById<TextView>(R.id.checkSelectTvFeature).tag as? String,
                            checkSelectEntity?.managementFeatures ?: ""
                        )
                    selectEntity.managementFeaturesName =
                        requireView().findViewById<TextView>(R.id.checkSelectTvFeature).text.toString()
                    selectEntity.isFrig =
                        getUpString(
                            requireView().findViewById<TextView>(R.id.checkSelectTvIsFrig).tag as? String, checkSelectEntity?.isFrig ?: ""
                        )
                    selectEntity.isFrigText =
                        requireView().findViewById<TextView>(R.id.checkSelectTvIsFrig).text.toString()

                    // Unlike the fields around it, isTop takes the tag directly and uses "" when
                    // the tag is missing or not a String, with no fallback to the incoming entity.
                    selectEntity.isTop =
                        requireView().findViewById<TextView>(R.id.tvIsTOP).tag as? String ?: ""
                    selectEntity.isTopText =
                        requireView().findViewById<TextView>(R.id.tvIsTOP).text.toString()

                    selectEntity.childChannel =
                        getUpString(
                            requireView().findViewById<TextView>(R.id.checkSelectTvChildhannel).tag as? String,
                            checkSelectEntity?.childChannel ?: ""
                        )
                    selectEntity.childChannelName =
                        requireView().findViewById<TextView>(R.id.checkSelectTvChildhannel).text.toString()

                    selectEntity.actCode =
                        getUpString(
                            requireView().findViewById<TextView>(R.id.checkSelectTvActivityStore).tag as? String,
                            checkSelectEntity?.actCode ?: ""
                        )
                    selectEntity.actName =
                        requireView().findViewById<TextView>(R.id.checkSelectTvActivityStore).text.toString()

                    selectEntity.feeCode =
                        getUpString(
                            requireView().findViewById<TextView>(R.id.checkSelectTvFeeStore).tag as? String,
                            checkSelectEntity?.feeCode ?: ""
                        )
                    selectEntity.feeName =
                        requireView().findViewById<TextView>(R.id.checkSelectTvFeeStore).text.toString()

                    // monthTop may be null here, because a missing or non-String tag is passed
                    // through unchanged.
                    selectEntity.monthTop =
                        requireView().findViewById<TextView>(R.id.tvIsCpDisplay).tag as? String
                    selectEntity.monthTopName =
                        requireView().findViewById<TextView>(R.id.tvIsCpDisplay).text.toString()

                    //是否有费用
                    selectEntity.isFee = when {
                        // Yes is checked before No. When neither is selected, as after reset or
                        // when no value came in, the field is null.
                        requireView().findViewById<TextView>(R.id.checkSelectTvFeeYes).isSelected -> "1"
                        requireView().findViewById<TextView>(R.id.checkSelectTvFeeNo).isSelected -> "0"
                        else -> null
                    }

                    //是否活动
                    selectEntity.isAct = when {
                        requireView().findViewById<TextView>(R.id.checkSelectTvActYes).isSelected -> "1"
                        requireView().findViewById<TextView>(R.id.checkSelectTvActNo).isSelected -> "0"
                        else -> null
                    }

                    // Both vpo fields are always sent as null, whatever the incoming entity held.
                    selectEntity.mgTerminalVpo = null
                    selectEntity.cpTerminalVpo = null
                    selectEntity.groupId = groupId
                    selectEntity.customerName = requireView().findViewById<EditText>(R.id.checkSelectEtName).text.toString()

                    // A mode flag is set only for a criterion whose picker text is non-empty: "2"
                    // when its isAnds flag is true and "1" when it is false. For example, with a
                    // sub-channel chosen and its row moved to fscs_ll_2, isChildChannelOr is "1";
                    // with no sub-channel chosen, isChildChannelOr is never assigned.
                    if(requireView().findViewById<TextView>(R.id.checkSelectTvChildhannel).text.isNotEmpty()){
                        selectEntity.isChildChannelOr = when(isAnds[0]){
                            true -> "2"
                            else -> "1"
                        }
                    }

                    if(requireView().findViewById<TextView>(R.id.tvIsCpDisplay).text.isNotEmpty()){
                        selectEntity.isCpDisplayOr = when(isAnds[2]){
                            true -> "2"
                            else -> "1"
                        }
                    }

                    if(requireView().findViewById<TextView>(R.id.tvIsTOP).text.isNotEmpty()){
                        selectEntity.isTopOr = when(isAnds[1]){
                            true -> "2"
                            else -> "1"
                        }
                    }

                    if(requireView().findViewById<TextView>(R.id.checkSelectTvActivityStore).text.isNotEmpty()){
                        selectEntity.isActCodeOr = when(isAnds[3]){
                            true -> "2"
                            else -> "1"
                        }
                    }

                    if(requireView().findViewById<TextView>(R.id.checkSelectTvFeeStore).text.isNotEmpty()){
                        selectEntity.isFeeCodeOr = when(isAnds[4]){
                            true -> "2"
                            else -> "1"
                        }
                    }

                    if(requireView().findViewById<TextView>(R.id.checkSelectTvIsFrig).text.isNotEmpty()){
                        selectEntity.isFrigOr = when(isAnds[5]){
                            true -> "2"
                            else -> "1"
                        }
                    }

                    // The result goes under the same "data" key that onViewCreated reads, so
                    // opening the screen again with this entity restores the same form. Result
                    // code 200 is what the launcher sees.
                    intent.putExtra("data", selectEntity)
                    setResult(200, intent)

                    // The channel group and the customer name always go into andSelects, whatever
                    // the flags say. The groupId there is the current groupId ("" after reset).
                    andSelects.add(mapOf(Pair("渠道组", listOf(mapOf(
                        Pair("channel",
                            getUpString(
                                requireView().findViewById<TextView>(R.id.checkSelectTvGroup).tag as? String, checkSelectEntity?.channel ?: ""
                            )),
                        Pair(
                            "groupId",
                            groupId ?: ""),
                        Pair( "channelName",
                            requireView().findViewById<TextView>(R.id.checkSelectTvGroup).text.toString())))
                    )))

                    andSelects.add(mapOf(Pair("经销商名称", listOf(mapOf(
                        Pair("customerName",
                            requireView().findViewById<EditText>(R.id.checkSelectEtName).text.toString())))
                    )))

                    // Every movable criterion goes into exactly one of sameAndSelects or
                    // orSelects, according to its flag, even when nothing was picked; its fields
                    // are then empty strings. The label keys match the ones the
                    // supervisionCheckData observer reads, so saved data restores the same row
                    // layout.
                    if(isAnds[0]){
                        sameAndSelects.add(mapOf(Pair("子渠道", listOf(mapOf(
                            Pair("childChannel",
                                getUpString(
                                    requireView().findViewById<TextView>(R.id.checkSelectTvChildhannel).tag as? String, checkSelectEntity?.childChannel ?: ""
                                )),
                            Pair("childChannelName",
                                requireView().findViewById<TextView>(R.id.checkSelectTvChildhannel).text.toString())))
                        )))
                    }else if(!isAnds[0]) {
                        orSelects.add(mapOf(Pair("子渠道", listOf(mapOf(
                            Pair("childChannel",
                                getUpString(
                                    requireView().findViewById<TextView>(R.id.checkSelectTvChildhannel).tag as? String, checkSelectEntity?.childChannel ?: ""
                                )),
                            Pair("childChannelName",
                                requireView().findViewById<TextView>(R.id.checkSelectTvChildhannel).text.toString())))
                        )))
                    }

                    if(isAnds[2]){
                        // The month-top values come from the tvIsCpDisplay picker.
                        sameAndSelects.add(mapOf(Pair("当月Top门店", listOf(mapOf(
                            Pair("monthTop",
                                requireView().findViewById<TextView>(R.id.tvIsCpDisplay).tag as? String ?: ""),
                            Pair("monthTopName",
                                requireView().findViewById<TextView>(R.id.tvIsCpDisplay).text.toString())
                        )))))
                    }else if(!isAnds[2]){
                        orSelects.add(mapOf(Pair("当月Top门店", listOf(mapOf(
                            Pair("monthTop",
                                requireView().findViewById<TextView>(R.id.tvIsCpDisplay).tag as? String ?: ""),
                            Pair("monthTopName",
                                requireView().findViewById<TextView>(R.id.tvIsCpDisplay).text.toString())
                        )))))
                    }

                    if(isAnds[1]){
                        sameAndSelects.add(mapOf(Pair("是否TOP门店", listOf(mapOf(
                            Pair("isTop",
                                getUpString(
                                    requireView().findViewById<TextView>(R.id.tvIsTOP).tag as? String, checkSelectEntity?.isTop ?: ""
                                )),
                            Pair("isTopText",
                                requireView().findViewById<TextView>(R.id.tvIsTOP).text.toString())))
                        )))
                    }else if(!isAnds[1]) {
                        orSelects.add(mapOf(Pair("是否TOP门店", listOf(mapOf(
                            Pair("isTop",
                                getUpString(
                                    requireView().findViewById<TextView>(R.id.tvIsTOP).tag as? String, checkSelectEntity?.isTop ?: ""
                                )),
                            Pair("isTopText",
                                requireView().findViewById<TextView>(R.id.tvIsTOP).text.toString())))
                        )))
                    }

                    if(isAnds[3]){
                        sameAndSelects.add(mapOf(Pair("活动类型", listOf(mapOf(
                            Pair("actCode",
                                getUpString(
                                    requireView().findViewById<TextView>(R.id.checkSelectTvActivityStore).tag as? String, checkSelectEntity?.actCode ?: ""
                                )),
                            Pair("actName",
                                requireView().findViewById<TextView>(R.id.checkSelectTvActivityStore).text.toString())))
                        )))
                    }else if(!isAnds[3]) {
                        orSelects.add(mapOf(Pair("活动类型", listOf(mapOf(
                            Pair("actCode",
                                getUpString(
                                    requireView().findViewById<TextView>(R.id.checkSelectTvActivityStore).tag as? String, checkSelectEntity?.actCode ?: ""
                                )),
                            Pair("actName",
                                requireView().findViewById<TextView>(R.id.checkSelectTvActivityStore).text.toString())))
                        )))
                    }

                    if(isAnds[4]){
                        sameAndSelects.add(mapOf(Pair("费用类型", listOf(mapOf(
                            Pair("feeCode",
                                getUpString(
                                    requireView().findViewById<TextView>(R.id.checkSelectTvFeeStore).tag as? String, checkSelectEntity?.feeCode ?: ""
                                )),
                            Pair("feeName",
                                requireView().findViewById<TextView>(R.id.checkSelectTvFeeStore).text.toString())))
                        )))
                    }else if(!isAnds[4]) {
                        orSelects.add(mapOf(Pair("费用类型", listOf(mapOf(
                            Pair("feeCode",
                                getUpString(
                                    requireView().findViewById<TextView>(R.id.checkSelectTvFeeStore).tag as? String, checkSelectEntity?.feeCode ?: ""
                                )),
                            Pair("feeName",
                                requireView().findViewById<TextView>(R.id.checkSelectTvFeeStore).text.toString())))
                        )))
                    }

                    if(isAnds[5]){
                        sameAndSelects.add(mapOf(Pair("是否设备", listOf(mapOf(
                            Pair("isFrig",
                                getUpString(
                                    requireView().findViewById<TextView>(R.id.checkSelectTvIsFrig).tag as? String, checkSelectEntity?.isFrig ?: ""
                                )),
                            Pair("isFrigText",
                                requireView().findViewById<TextView>(R.id.checkSelectTvIsFrig).text.toString())))
                        )))
                    }else if(!isAnds[5]){
                        orSelects.add(mapOf(Pair("是否设备", listOf(mapOf(
                            Pair("isFrig",
                                getUpString(
                                    requireView().findViewById<TextView>(R.id.checkSelectTvIsFrig).tag as? String, checkSelectEntity?.isFrig ?: ""
                                )),
                            Pair("isFrigText",
                                requireView().findViewById<TextView>(R.id.checkSelectTvIsFrig).text.toString())))
                        )))
                    }

                    // The three lists are passed to the view model in the order sameAndSelects,
                    // andSelects, orSelects, before the fragment's finish call.
                    mViewModel.uploadSupervisionCheck(sameAndSelects, andSelects, orSelects)

                    this@SupervisionCheckSelectFragment.finish()
                }
            }
        }

    }

    /**
     * Deselects the given options and clears the container tag, so confirm sees neither Yes nor No
     * selected and sends null for that field.
     */
    private fun resetCheck(linearLayout: LinearLayout, vararg textView: TextView) {
        textView.forEach {
            it.isSelected = false
        }
        linearLayout.tag = null
    }

    /**
     * Every child of the container is deselected, not only the views passed in. The stored index
     * is the view's position in the vararg, not its child index: with (Yes, No), tapping No stores
     * 1.
     */
    private fun bindClick(linearLayout: LinearLayout, vararg textView: TextView) {
        textView.forEachIndexed { index, tv ->
            tv.onClick {
                //单选：只保留当前项选中，下标记在容器的 tag 上
                for (i in 0 until linearLayout.childCount) {
                    linearLayout.getChildAt(i).isSelected = false
                }
                tv.isSelected = true
                linearLayout.tag = index
            }
        }
    }

    /**
     * Gives single selection across several containers: a tap deselects every child of every
     * container and selects the tapped view. No tag is recorded, so only the views' selected state
     * carries the choice.
     */
    private fun bindClick2(linearLayouts: Array<LinearLayout>, vararg textViews: TextView) {
        textViews.forEach { tv ->
            tv.onClick {
                linearLayouts.forEach { layout ->
                    for (i in 0 until layout.childCount) {
                        layout.getChildAt(i).isSelected = false
                    }
                }
                tv.isSelected = true
            }
        }
    }
    /**
     * Built on first use, when the filter observer has suggestions to show, so no popup exists
     * before then.
     */
    val popupWindow: FilterPopupWindow by lazy(PopupWindowFactory(this))
    /**
     * Returns text1 unless it is null or empty, otherwise text2. ("B", "A") gives "B", and (null,
     * "A") or ("", "A") gives "A".
     */
    fun getUpString(text1: String?, text2: String): String {
        if (!text1.isNullOrEmpty()) return text1
        return text2
    }

}
