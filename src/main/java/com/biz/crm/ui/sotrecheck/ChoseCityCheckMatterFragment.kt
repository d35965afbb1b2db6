/*
 * Lets the user choose a province and city by typing into two fields that open single-pick search
 * popups, then pick several districts and towns from multi-pick popups. The chosen codes live in
 * the EditText tags, and a non-empty tag means the value was picked from a list rather than only
 * typed. The order is province, then city, then district, then town, and changing an earlier level
 * clears everything after it. On start the view model turns the passed names into codes and
 * earlier choices are restored from ChosenRegions. Confirming posts a ChoseAddrassEvent, saves the
 * lists back to ChosenRegions and closes the screen.
 */
package com.biz.crm.ui.sotrecheck

import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.biz.base.BaseLiveDataFragment
import com.biz.crm.R
import com.biz.crm.entity.AreaWithCodeEntity
import com.biz.crm.entity.BussinessEntity
import com.biz.crm.event.ChoseAddrassEvent
import com.biz.crm.model.CommonViewModel
import com.biz.crm.view.MyPopupWindowCity
import com.biz.crm.view.MyPopupWindowCityMore
import com.biz.util.Lists
import com.blankj.utilcode.util.ToastUtils
import com.zz.framework.core.ext.onClick
import org.greenrobot.eventbus.EventBus
import rx.functions.Action1

class ChoseCityCheckMatterFragment : BaseLiveDataFragment<StoreCheckMatterViewModel>() {

    /**
     * Set just before code writes into province_et. Its TextWatcher sees the flag, clears it and
     * skips the search, so only user typing opens the lookup popup.
     */
    var isDj1 = false
    /**
     * Same role as isDj1, but for city_et and its watcher.
     */
    var isDj2 = false
    var mCommonViewModel: CommonViewModel? = null
    var localProvince = ""
    var localCity = ""
    /**
     * Tells popupWindow's block which field to fill: 1 for province, anything else for city. It is
     * set by the two watchers and by the city focus listener before a search runs.
     */
    var type = 1
    /**
     * Both view models are set up here, before onViewCreated uses mViewModel and mCommonViewModel.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(StoreCheckMatterViewModel::class.java)
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_chose_city_check_matter_layout, container, false)
    }

    /**
     * One lazy single-pick popup serves both fields. It is built the first time a search result
     * needs showing, and the picked name goes into the field text while its code goes into the
     * tag.
     */
    val popupWindow: MyPopupWindowCity by lazy {
        MyPopupWindowCity(requireActivity()).apply {

            setBackgroundColor(Color.TRANSPARENT)
            setPopupGravity(Gravity.BOTTOM)

            var window = popupWindow
            window.isFocusable = false
            setAdjustInputMethod(true)
            block = { it: BussinessEntity ->
                if (type == 1){
                    // Both flags are set because the province and city texts are both rewritten
                    // below, and each write fires its own watcher once.
                    isDj1 = true
                    isDj2 = true
                    requireView().findViewById<EditText>(R.id.province_et)?.setText(it.name)
                    requireView().findViewById<EditText>(R.id.province_et)?.tag = it.code
                    // A new province makes the old city and all district and town choices invalid.
                    // Clearing the city tag blocks the district click and tv_sure until a city is
                    // picked again.
                    requireView().findViewById<EditText>(R.id.city_et)?.setText("")
                    requireView().findViewById<EditText>(R.id.city_et)?.tag = ""
                    requireView().findViewById<TextView>(R.id.quxiang_chose).text=""
                    requireView().findViewById<TextView>(R.id.xianzheng_chose).text=""
                    listQuxiang.clear()
                    listQuxiangNames.clear()
                    listXianzhengNames.clear()
                    requireView().findViewById<EditText>(R.id.province_et)?.setSelection(it.name?.length!!)
                }else{
                    // Only city_et is rewritten here, so only its watcher needs to be skipped.
                    isDj2 = true
                    requireView().findViewById<EditText>(R.id.city_et)?.setText(it.name)
                    requireView().findViewById<EditText>(R.id.city_et)?.tag = it.code
                    requireView().findViewById<EditText>(R.id.city_et)?.setSelection(it.name?.length!!)
                    requireView().findViewById<TextView>(R.id.quxiang_chose).text=""
                    requireView().findViewById<TextView>(R.id.xianzheng_chose).text=""
                    listQuxiang.clear()
                    listQuxiangNames.clear()
                    listXianzhengNames.clear()
                }
                dismiss()
            }
        }
    }

    /**
     * 1 when the multi-pick popup lists districts, 2 when it lists towns. Each click handler sets
     * it before searching.
     */
    var typeChose = 1

    /**
     * Codes of the chosen districts, kept in the same order as listQuxiangNames. The town search
     * uses these codes as parents, so towns cannot be chosen while this list is empty.
     */
    var listQuxiang = Lists.newArrayList<String>()
    var listQuxiangNames = Lists.newArrayList<String>()
    var listXianzhengNames = Lists.newArrayList<String>()
    val popupWindowChose: MyPopupWindowCityMore by lazy {
        MyPopupWindowCityMore(requireActivity()).apply {

            setBackgroundColor(Color.TRANSPARENT)
            setPopupGravity(Gravity.BOTTOM)

            var window = popupWindow
            window.isFocusable = false
            setAdjustInputMethod(true)
            // Receives the whole selection and replaces the previous one rather than adding to it.
            // Picking "A" and "B" builds "A,B," and the trim below turns it into "A,B".
            block = { list: List<BussinessEntity> ->
                var names = ""
                if (typeChose == 1) {
                    // The districts are being redone, so the old town names are dropped along with
                    // them, and the town label is blanked further down.
                    listQuxiang.clear()
                    listQuxiangNames.clear()
                    listXianzhengNames.clear()
                    list.forEach {
                        listQuxiang.add(it.code)
                        listQuxiangNames.add(it.name)
                        names += it.name + ","
                    }

                } else {

                    listXianzhengNames.clear()
                    list.forEach {

                        listXianzhengNames.add(it.name)
                        names += it.name + ","
                    }
                }
                // Trims the trailing comma. An empty selection leaves names as "" and blanks the
                // label.
                if (names.isNotEmpty()) {
                    names = names.substring(0, names.length - 1)
                }
                if (typeChose == 1){
                    requireView().findViewById<TextView>(R.id.quxiang_chose).text=names
                    requireView().findViewById<TextView>(R.id.xianzheng_chose).text=""
                }else{
                    requireView().findViewById<TextView>(R.id.xianzheng_chose).text=names

                }

            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pans the window instead of resizing it, so the soft keyboard does not reflow the form
        // under the popups.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setTitle(intent.getStringExtra("title"))
        localProvince = intent.getStringExtra("province")
        localCity = intent.getStringExtra("city")
        // These texts are set before the watchers are attached further down, so the initial names
        // start no search.
        requireView().findViewById<EditText>(R.id.province_et).setText(localProvince)
        requireView().findViewById<EditText>(R.id.city_et).setText(localCity)
        //先查询当前省市编码
        showProgressView()
        // Until this lookup answers, both tags are null, so the city lookups, the district click
        // and tv_sure all refuse to go on.
        mViewModel.getAreaCodeByName(localProvince, localCity)
        // Fills the tags with the resolved codes, then appends the previously saved ChosenRegions
        // selections to the lists and shows them joined with commas.
        mViewModel.mAreaWithCodeEntity.observe(this, Observer<AreaWithCodeEntity?> {
            dismissProgressView()
            // A null result leaves both tags null, which reads as not chosen.
            requireView().findViewById<EditText>(R.id.province_et).tag = it?.provinceCode
            requireView().findViewById<EditText>(R.id.city_et).tag = it?.cityCode
            if (ChosenRegions.ARESCODES != null && ChosenRegions.ARESCODES!!.size > 0) {
                listQuxiang.addAll(ChosenRegions.ARESCODES!!)
            }
            if (ChosenRegions.ARES != null && ChosenRegions.ARES!!.size > 0) {
                listQuxiangNames.addAll(ChosenRegions.ARES!!)
                var names = ""
                listQuxiangNames.forEach {
                    names += it + ","
                }
                if (names.isNotEmpty()) {
                    names = names.substring(0, names.length - 1)
                }
                requireView().findViewById<TextView>(R.id.quxiang_chose).text=names
            }
            if (ChosenRegions.TOWNS != null && ChosenRegions.TOWNS!!.size > 0){
                listXianzhengNames.addAll(ChosenRegions.TOWNS!!)
                var names = ""
                listXianzhengNames.forEach{
                    names+=it+","
                }
                if (names.isNotEmpty()) {
                    names = names.substring(0, names.length - 1)
                }
                requireView().findViewById<TextView>(R.id.xianzheng_chose).text=names

            }
        })
        // Every user edit of the province clears its code and searches with the typed text. The
        // results open under the field.
        requireView().findViewById<EditText>(R.id.province_et).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                type = 1
                if (isDj1) {
                    isDj1 = false
                    return
                }
                // Text that is typed but never picked keeps an empty tag, so tv_sure rejects it.
                requireView().findViewById<EditText>(R.id.province_et)?.tag = ""
                mCommonViewModel?.findBusinessListNew(
                    s.toString(),
                    "1",
                    null,
                    Action1 { list ->
                        popupWindow.mAdapter?.setNewData(list)
                        popupWindow.showPopupWindow(requireView().findViewById(R.id.province_et))
                    })
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Searches only when the province has a code, which is passed as the only parent. Like
        // the province watcher, a user edit clears the city tag and the district and town choices.
        requireView().findViewById<EditText>(R.id.city_et).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                type = 2
                if (isDj2) {
                    isDj2 = false
                    return
                }
                requireView().findViewById<EditText>(R.id.city_et)?.tag = ""
                requireView().findViewById<TextView>(R.id.quxiang_chose).text=""
                requireView().findViewById<TextView>(R.id.xianzheng_chose).text=""
                listQuxiang.clear()
                listQuxiangNames.clear()
                listXianzhengNames.clear()

                if (requireView().findViewById<EditText>(R.id.province_et).tag != null && !TextUtils.isEmpty(
                        requireView().findViewById<EditText>(R.id.province_et).tag as String
                    )
                ) {
                    mCommonViewModel?.findBusinessListNew(
                        s.toString(),
                        "2",
                        arrayListOf(requireView().findViewById<EditText>(R.id.province_et).tag as String),
                        Action1 { list ->
                            popupWindow.mAdapter?.setNewData(list)
                            popupWindow.showPopupWindow(requireView().findViewById(R.id.city_et))
                        })
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // When the city field gets focus while it is still empty and a province code exists, it
        // lists every city under that province with findBusinessList and no keyword.
        requireView().findViewById<EditText>(R.id.city_et).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                type = 2
                if (requireView().findViewById<EditText>(R.id.province_et).tag != null && !TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.province_et).tag as String)) {
                    if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.city_et).text)) {
                        mCommonViewModel?.findBusinessList("2",
                            requireView().findViewById<EditText>(R.id.province_et).tag as String,
                            Action1 { list ->
                                popupWindow.mAdapter?.setNewData(list)
                                popupWindow.showPopupWindow(requireView().findViewById(R.id.city_et))
                            })
                    }
                }
            }
        }
        // Needs a picked city code. It searches with an empty keyword under that one city and
        // shows the results in the multi-pick popup.
        requireView().findViewById<TextView>(R.id.quxiang_chose).onClick {
            if (requireView().findViewById<EditText>(R.id.city_et).tag != null && requireView().findViewById<EditText>(R.id.city_et).tag.toString().isNotEmpty()) {
                typeChose = 1
                mCommonViewModel?.findBusinessListNew(
                    "",
                    "3",
                    arrayListOf(requireView().findViewById<EditText>(R.id.city_et).tag.toString()),
                    Action1 { list ->
                        popupWindowChose.mAdapter?.setNewData(list)
                        popupWindowChose.showPopupWindow(requireView().findViewById<TextView>(R.id.quxiang_chose))
                    })
            } else {
                ToastUtils.showShort("请先选择城市")
            }
        }
        // Needs at least one district code. All entries of listQuxiang are passed as parents, so
        // the towns of every chosen district are listed together.
        requireView().findViewById<TextView>(R.id.xianzheng_chose).onClick {
            if (listQuxiang.isEmpty()) {
                ToastUtils.showShort("请先选择区县")
                return@onClick
            }
            typeChose = 2
            mCommonViewModel?.findBusinessListNew("", "4", listQuxiang, Action1 { list ->
                popupWindowChose.mAdapter?.setNewData(list)
                popupWindowChose.showPopupWindow(requireView().findViewById<TextView>(R.id.xianzheng_chose))
            })
        }
        // Both flags are set first so that emptying the two fields starts no search. Then every
        // level, its tags and the lists are cleared.
        requireView().findViewById<TextView>(R.id.tv_reseat).onClick {
            isDj2 = true
            isDj1 = true
            requireView().findViewById<EditText>(R.id.province_et)?.setText("")
            requireView().findViewById<EditText>(R.id.province_et)?.tag = ""
            requireView().findViewById<EditText>(R.id.city_et)?.setText("")
            requireView().findViewById<EditText>(R.id.city_et)?.tag = ""
            requireView().findViewById<TextView>(R.id.quxiang_chose).text=""
            requireView().findViewById<TextView>(R.id.xianzheng_chose).text=""
            listQuxiang.clear()
            listQuxiangNames.clear()
            listXianzhengNames.clear()
        }
        // Province and city codes are required, while districts and towns may stay empty.
        requireView().findViewById<TextView>(R.id.tv_sure).onClick {
            if (requireView().findViewById<EditText>(R.id.province_et).tag == null || TextUtils.isEmpty(
                    requireView().findViewById<EditText>(R.id.province_et).tag.toString()
                )
            ) {
                ToastUtils.showShort("请选择省份")
                return@onClick
            }
            if (requireView().findViewById<EditText>(R.id.city_et).tag == null || TextUtils.isEmpty(
                    requireView().findViewById<EditText>(R.id.city_et).tag.toString()
                )
            ) {
                ToastUtils.showShort("请选择城市")
                return@onClick
            }
            // The event carries the displayed names, not the codes, and passes the same list
            // objects this fragment keeps.
            EventBus.getDefault()
                .post(
                    ChoseAddrassEvent(
                        requireView().findViewById<EditText>(R.id.province_et).text.toString(),
                        requireView().findViewById<EditText>(R.id.city_et).text.toString(),
                        listQuxiangNames,listXianzhengNames
                    )
                )
            // ChosenRegions keeps these same list instances, and the observer above reads them back
            // the next time this screen opens.
            ChosenRegions.ARES = listQuxiangNames
            ChosenRegions.ARESCODES = listQuxiang
            ChosenRegions.TOWNS = listXianzhengNames
            // Closes the screen only after the event is posted and the choices are saved.
            finish()

        }
    }

}
