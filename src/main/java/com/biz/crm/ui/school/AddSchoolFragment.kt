/*
 * Builds a form for adding a school and submits it through AddSchoolViewModel. The cascading
 * province, city, district and town pickers all share one area-list LiveData, and the field
 * currentChoose records which level asked for the list so the response lands in the right row.
 * School types come from CommonViewModel's "school" dictionary, and the device location is queried
 * when the form opens and again on demand. Submitting first checks the address levels and then the
 * required inputs in commit, then sends a flat map to saveOrUpdate; success closes the screen.
 */
package com.biz.crm.ui.school

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import com.baidu.location.BDLocation
import com.biz.base.BaseConfigFragment
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.ext.getNonNullString
import com.biz.crm.model.CommonViewModel
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.http.R
import com.biz.location.QueryLocUtil
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.ToastUtils
import rx.functions.Action1

class AddSchoolFragment : BaseConfigFragment<AddSchoolViewModel>() {
    var nameTextViewHolder: InputViewHolder? = null
    var provinceTextViewHolder:TextViewHolder?=null
    var cityTextViewHolder:TextViewHolder?=null
    var areaTextViewHolder:TextViewHolder?=null
    var streetTextViewHolder:TextViewHolder?=null
    var addressTextViewHolder: InputViewHolder? = null
    var typeTextViewHolder:TextViewHolder?=null
    var remarkTextViewHolder: InputViewHolder? = null
    /**
     * Registered in initView; supplies the school-type dictionary that fills schoolList.
     */
    var mCommonViewModel:CommonViewModel?=null
    var locationTextViewHolder:TextViewHolder?=null
    /**
     * The dictionary entry the user picked as school type; its dictCode becomes schoolType on
     * submit and stays null until a pick is made.
     */
    var school:DictTypeEntity?=null//学校
    /**
     * Which picker acted last: 0 province, 1 city, 2 district, 3 town, 4 submit; -1 until a picker
     * is tapped. The area-list observer and clearOther both branch on this value, so it must not
     * change between a request and its response.
     */
    var currentChoose=-1
    val schoolTypeMap=mapOf(Pair("小学",100),Pair("中学",110),Pair("大学",120))
    /**
     * Dictionary entries shown in the school-type dialog; a dialog position indexes straight into
     * this list.
     */
    val schoolList= mutableListOf<DictTypeEntity>()
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs in onAttach so mViewModel exists before initView registers its observers.
        initViewModel(AddSchoolViewModel::class.java)
    }
    /**
     * The callback shows the address string and stores the whole location object as the row's tag;
     * commit later reads latitude and longitude from that tag and rejects the form while it is
     * null.
     */
    private fun getLocation(){
        QueryLocUtil.getInstance(activity).queryLoc(Action1 { t ->
            locationTextViewHolder?.setText(R.id.text2,t?.addrStr)
            locationTextViewHolder?.setTag(t)

        })
    }
    override fun initView(view: View) {
        setTitle("学校新增")
        // Starts the dictionary load with the progress view shown; the observer dismisses it and
        // replaces the fragment's schoolList with each non-null result.
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this)
        mCommonViewModel?.apply {
            showProgressView()
            getDataDictByDictType("school")
            schoolList.observe(viewLifecycleOwner, Observer {
                dismissProgressView()
                if(it!=null){
                    this@AddSchoolFragment.schoolList.clear()
                    this@AddSchoolFragment.schoolList.addAll(it)
                }
            })

        }
        nameTextViewHolder = InputViewHolder.createView(mLinearLayout, com.biz.crm.R.string.text_school_name, "", true)
        nameTextViewHolder?.setHint(com.biz.crm.R.id.edit,"请填写")
        // Province picker: sets level 0 and requests level-1 areas with the default empty parent
        // id.
        provinceTextViewHolder=TextViewHolder.createSelectView(mLinearLayout,"省", Action1 {
            currentChoose=0
            if(currentChoose>=1){
                if(provinceTextViewHolder?.text==null||provinceTextViewHolder?.text.isNullOrBlank()){
                    ToastUtils.showLong("请先选择省")
                    return@Action1
                }
            }
            if(currentChoose>=2){
                if(cityTextViewHolder?.text==null||cityTextViewHolder?.text.isNullOrBlank()){
                    ToastUtils.showLong("请先选择市")
                    return@Action1
                }
            }
            if(currentChoose>=3){
                if(areaTextViewHolder?.text==null||areaTextViewHolder?.text.isNullOrBlank()){
                    ToastUtils.showLong("请先选择区/县")
                    return@Action1
                }
            }

            showProgressView()
            findChildrenBusinessAreaList(1)
        })
        // City picker: needs a province text, then requests level-2 areas whose parent is the
        // province id kept in the province row's tag.
        cityTextViewHolder=TextViewHolder.createSelectView(mLinearLayout,"市", Action1 {
            currentChoose=1
            if(currentChoose>=1){
                if(provinceTextViewHolder?.text==null||provinceTextViewHolder?.text.isNullOrBlank()){
                    ToastUtils.showLong("请先选择省")
                    return@Action1
                }
            }
            if(currentChoose>=2){
                if(cityTextViewHolder?.text==null||cityTextViewHolder?.text.isNullOrBlank()){
                    ToastUtils.showLong("请先选择市")
                    return@Action1
                }
            }
            if(currentChoose>=3){
                if(areaTextViewHolder?.text==null||areaTextViewHolder?.text.isNullOrBlank()){
                    ToastUtils.showLong("请先选择区/县")
                    return@Action1
                }
            }
            showProgressView()
            // A tag that is not a String, including a missing one, is sent as an empty id.
            findChildrenBusinessAreaList(2,provinceTextViewHolder?.tag as? String?:"")
        })
        // District picker: needs province and city texts, then requests level-3 areas under the
        // city id.
        areaTextViewHolder=TextViewHolder.createSelectView(mLinearLayout,"区/县", Action1 {
            currentChoose=2
            if(currentChoose>=1){
                if(provinceTextViewHolder?.text==null||provinceTextViewHolder?.text.isNullOrBlank()){
                    ToastUtils.showLong("请先选择省")
                    return@Action1
                }
            }
            if(currentChoose>=2){
                if(cityTextViewHolder?.text==null||cityTextViewHolder?.text.isNullOrBlank()){
                    ToastUtils.showLong("请先选择市")
                    return@Action1
                }
            }
            if(currentChoose>=3){
                if(areaTextViewHolder?.text==null||areaTextViewHolder?.text.isNullOrBlank()){
                    ToastUtils.showLong("请先选择区/县")
                    return@Action1
                }
            }
            showProgressView()
            findChildrenBusinessAreaList(3,cityTextViewHolder?.tag as? String?:"")
        })
        // Town picker: with currentChoose at 3 all three upper levels must have text before
        // level-4 areas under the district id are requested.
        streetTextViewHolder=TextViewHolder.createSelectView(mLinearLayout,"乡镇", Action1 {
            currentChoose=3
            if(currentChoose>=1){
                if(provinceTextViewHolder?.text==null||provinceTextViewHolder?.text.isNullOrBlank()){
                    ToastUtils.showLong("请先选择省")
                    return@Action1
                }
            }
            if(currentChoose>=2){
                if(cityTextViewHolder?.text==null||cityTextViewHolder?.text.isNullOrBlank()){
                    ToastUtils.showLong("请先选择市")
                    return@Action1
                }
            }
            if(currentChoose>=3){
                if(areaTextViewHolder?.text==null||areaTextViewHolder?.text.isNullOrBlank()){
                    ToastUtils.showLong("请先选择区/县")
                    return@Action1
                }
            }
            showProgressView()
            findChildrenBusinessAreaList(4,areaTextViewHolder?.tag as? String?:"")

        })
        // If the dictionary has not arrived yet, a tap only re-requests it and returns, so the
        // user must tap again once it has loaded.
        typeTextViewHolder= TextViewHolder.createSelectView(mLinearLayout, "学校类型", Action1 {
            if(schoolList.isNullOrEmpty()){
                mCommonViewModel?.apply {
                    showProgressView()
                    getDataDictByDictType("school")
                }
                return@Action1
            }
            // The dialog lists each entry's dictValue, with null shown as empty text; map keeps
            // the order, so position n is schoolList[n].
            BottomSheetDialogHolder.createDialog(requireContext(),0,schoolList.map {
                it.dictValue?:""
            }, BottomSheetDialogHolder.OnItemClickListener{ adapter, view, position ->
                val data=adapter?.data?.get(position) as? String
                if(data!=null){
                    typeTextViewHolder?.setText(R.id.text2,data)
                    school=schoolList[position]
                }
            })
        })
        addressTextViewHolder = InputViewHolder.createView(mLinearLayout, com.biz.crm.R.string.text_school_location, "", true)
        addressTextViewHolder?.setHint(com.biz.crm.R.id.edit,"请填写")
        // The button on the location row starts a fresh query, which overwrites both the shown
        // address and the stored tag.
        locationTextViewHolder=TextViewHolder.createSelectView5(mLinearLayout,"学校定位","重新定位",View.OnClickListener{
            getLocation()
        })
        // Starts the first location query as soon as the form is built.
        getLocation()
        remarkTextViewHolder = InputViewHolder.createVeticalView(mLinearLayout, "备注:", "", true)
        remarkTextViewHolder?.setHint(com.biz.crm.R.id.edit,"请输入备注")
        // The submit button goes into mLlContent, not into mLinearLayout with the form rows.
        val commonViewHolder = OneTextViewHolder.createView(mLlContent)
        commonViewHolder.setText("提交").setTextColorRes(com.biz.crm.R.color.white)
        commonViewHolder.itemView.setPadding(0, Utils.dip2px(12f), 0, Utils.dip2px(12f))
        commonViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(requireContext(), com.biz.crm.R.color.color_red))
        // Submit sets level 4, so province, city and district texts must all be present; the town
        // is not checked here. commit then validates the remaining fields.
        RxUtil.click(commonViewHolder.itemView).subscribe {
            currentChoose=4
            if(currentChoose>=1){
                if(provinceTextViewHolder?.text==null||provinceTextViewHolder?.text.isNullOrBlank()){
                    ToastUtils.showLong("请先选择省")
                    return@subscribe
                }
            }
            if(currentChoose>=2){
                if(cityTextViewHolder?.text==null||cityTextViewHolder?.text.isNullOrBlank()){
                    ToastUtils.showLong("请先选择市")
                    return@subscribe
                }
            }
            if(currentChoose>=3){
                if(areaTextViewHolder?.text==null||areaTextViewHolder?.text.isNullOrBlank()){
                    ToastUtils.showLong("请先选择区/县")
                    return@subscribe
                }
            }
            commit()
        }
        // One observer serves all four pickers: it dismisses the progress view and shows the
        // names, and the row filled in by a pick depends on currentChoose at the time of the
        // click.
        mViewModel.areaListLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            if(it!=null){
                BottomSheetDialogHolder.createDialog(requireContext(),0,it.map {it.name }, BottomSheetDialogHolder.OnItemClickListener { adapter, _, position ->
                    val data=adapter?.data?.get(position) as? String
                    if(data!=null){
                        // Lower levels are blanked before the new value is written. For example,
                        // picking a new city clears the district and town texts.
                        clearOther()
                        when(currentChoose){
                            0->{
                                provinceTextViewHolder?.setText(R.id.text2,data)
                                // The area id goes into the tag; the next level's request sends it
                                // as the parent id, and commit sends it as the code field.
                                provinceTextViewHolder?.setTag(it[position].id)
                            }
                            1->{
                                cityTextViewHolder?.setText(R.id.text2,data)
                                cityTextViewHolder?.setTag(it[position].id)
                            }
                            2->{
                                areaTextViewHolder?.setText(R.id.text2,data)
                                areaTextViewHolder?.setTag(it[position].id)
                            }
                            3->{
                                streetTextViewHolder?.setText(R.id.text2,data)
                                streetTextViewHolder?.setTag(it[position].id)
                            }
                        }
                    }



                })
            }

        })
        // Every emission counts as success: the progress view closes, a toast appears and the
        // screen finishes.
        mViewModel.commitLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            ToastUtils.showLong("提交成功")
            finish()

        })

    }

    /**
     * Runs the same level-by-level check as the click handlers for the current currentChoose and
     * calls block only when every required level has text; the first empty level shows its toast
     * and stops.
     */
    private fun checkData(block:()->Unit){
        if(currentChoose>=1){
            if(provinceTextViewHolder?.text==null||provinceTextViewHolder?.text.isNullOrBlank()){
                ToastUtils.showLong("请先选择省")
                return
            }
        }
        if(currentChoose>=2){
            if(cityTextViewHolder?.text==null||cityTextViewHolder?.text.isNullOrBlank()){
                ToastUtils.showLong("请先选择市")
                return
            }
        }
        if(currentChoose>=3){
            if(areaTextViewHolder?.text==null||areaTextViewHolder?.text.isNullOrBlank()){
                ToastUtils.showLong("请先选择区/县")
                return
            }
        }
        block()
    }

    /**
     * 更改地址选择的时候，清空对应的子地址
     */
    fun clearOther(){
        // With currentChoose at 3 nothing is cleared, because the town has no lower level.
        if(currentChoose==0){
            cityTextViewHolder?.setText(R.id.text2,"")
            cityTextViewHolder?.tag = null
            areaTextViewHolder?.setText(R.id.text2,"")
            areaTextViewHolder?.tag = null
            streetTextViewHolder?.setText(R.id.text2,"")
            streetTextViewHolder?.tag = null
        }else if(currentChoose==1){
            areaTextViewHolder?.setText(R.id.text2,"")
            areaTextViewHolder?.tag = null
            streetTextViewHolder?.setText(R.id.text2,"")
            streetTextViewHolder?.tag = null
        }else if(currentChoose==2){
            streetTextViewHolder?.setText(R.id.text2,"")
            streetTextViewHolder?.tag = null
        }
    }

    /**
     * Requests the children of the area given by id at the given level (1 to 4); province requests
     * pass no id, so an empty string is sent.
     */
    private fun findChildrenBusinessAreaList(areaLevel:Int,id:String=""){
        mViewModel.findChildrenBusinessAreaList(mapOf("areaLevel" to areaLevel,"id" to id))

    }
    /**
     * Checks run in a fixed order (name, address, remark, location text, location tag), and only
     * the first failure shows its toast before returning.
     */
    private fun commit() {
        if (nameTextViewHolder?.getInputText().isNullOrEmpty()) {
            ToastUtils.showLong("请输入学校名称")
            return
        }
        if (addressTextViewHolder?.getInputText().isNullOrEmpty()) {
            ToastUtils.showLong("请输入学校地址")
            return
        }
        if (remarkTextViewHolder?.getInputText().isNullOrEmpty()) {
            ToastUtils.showLong("请输入备注")
            return
        }

        // Catches a row whose location text is still empty.
        if(locationTextViewHolder?.text.isNullOrEmpty()){
            ToastUtils.showLong("暂无学校定位")
            return
        }
        // A null tag means no location result has been stored, so there are no coordinates to
        // send.
        if(locationTextViewHolder?.tag==null){
            ToastUtils.showLong("定位失败，请开启定位功能后重新定位")
            return
        }
        showProgressView()
        // Each code comes from a row's String tag and each name from its text, with "" when
        // absent. lat and lng are the location's doubles when a result is stored and "" otherwise,
        // so the map mixes types. schoolType is the picked entry's dictCode passed through
        // getNonNullString.
        mViewModel.saveOrUpdate(mapOf(
                "schoolName" to (nameTextViewHolder?.inputText?:""),
                "provinceCode" to (provinceTextViewHolder?.tag as? String?:""),
                "province" to (provinceTextViewHolder?.text?:""),
                "cityCode" to (cityTextViewHolder?.tag as? String?:""),
                "city" to (cityTextViewHolder?.text?:""),
                "areaCode" to (areaTextViewHolder?.tag as? String?:""),
                "area" to (areaTextViewHolder?.text?:""),
                "townCode" to (streetTextViewHolder?.tag as? String?:""),
                "town" to (streetTextViewHolder?.text?:""),
                "address" to (addressTextViewHolder?.inputText?:""),
                "location" to (locationTextViewHolder?.text?:""),
                "lat" to ((locationTextViewHolder?.tag as? BDLocation?)?.latitude?:""),
                "lng" to ((locationTextViewHolder?.tag as? BDLocation?)?.longitude?:""),
                "address" to (addressTextViewHolder?.inputText?:""),
                "address" to (addressTextViewHolder?.inputText?:""),
                "remark" to (remarkTextViewHolder?.inputText?:""),
                "schoolType" to school?.dictCode.getNonNullString()))
    }
}
