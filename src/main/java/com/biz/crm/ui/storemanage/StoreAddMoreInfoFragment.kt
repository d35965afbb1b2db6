/*
 * Second step of adding a store: collects the channel group, sub-channel and the extra fields that
 * the chosen sub-channel's config asks for, then passes everything on to the last step. Picking a
 * channel group fetches the "channel" dictionary through the view model. Picking a sub-channel
 * arrives as an event and fetches the channel config. The channelConfigNew observer then shows,
 * hides and marks as required the POS, system, school and zone holders. submit() checks the
 * holders in screen order, merges their values into the "KEY_VALUE" map received from the previous
 * step, and starts StoreAddLastInfoFragment with it.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.crm.entity.ChannelConfigNewEntity
import com.biz.crm.entity.CustomerOrgEntity
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.SchoolListEntity
import com.biz.crm.event.StoreAddEvent
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.http.R
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.ToastUtils
import java.util.Calendar
import org.greenrobot.eventbus.Subscribe
import rx.functions.Action1

/**
 * Description:门店新增fragment2
 */
class StoreAddMoreInfoFragment : BaseConfigFragment<StoreAddMoreInfoViewModel>() {

    //渠道组
    var channelGroupTextViewHolder: TextViewHolder? = null

    //子渠道
    var subChannelTextViewHolder: TextViewHolder? = null

    //POS渠道编码
    var posChannelInputViewHolder: InputViewHolder? = null

    //所属体系
    var systemTextViewHolder: TextViewHolder? = null

    //学校名称
    var schoolNameViewHolder: TextViewHolder? = null

    //区位属性
    var attributeViewHolder: TextViewHolder? = null
    /**
     * Latest config from channelConfigNew; the zone-property click reads its tmZonePropertyVoList,
     * so that dialog shows nothing until a sub-channel config has arrived.
     */
    var canconfig: ChannelConfigNewEntity? = null

    var selectedDate: Calendar = Calendar.getInstance()
    /**
     * The view model is created on attach, so mViewModel already exists when initView registers
     * its listeners and observers.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(StoreAddMoreInfoViewModel::class.java)
    }

    /**
     * Hiding a holder also clears its text and tag. submit() reads every holder, visible or not,
     * so hidden fields are sent as empty strings and not as values left from an earlier channel.
     */
    fun changeHolder(holder: TextViewHolder?, visible: Boolean, ismust: Boolean) {
        holder?.let {
            it.setMust(ismust)
            if (visible) {
                it.itemView.visibility = View.VISIBLE

            } else {
                it.itemView.visibility = View.GONE
                it.setText(R.id.text2, "")
                it.setTag("")
                it.setKey("")
            }
        }
    }

    /**
     * Same as changeHolder, but for the POS input, whose text lives in the edit field and not in
     * text2.
     */
    fun changeHolder2(holder: InputViewHolder?, visible: Boolean, ismust: Boolean) {
        holder?.let {
            it.setMust(ismust)
            if (visible) {
                it.itemView.visibility = View.VISIBLE

            } else {
                it.itemView.visibility = View.GONE
                it.setText(com.biz.crm.R.id.edit, "")
                it.setTag("")
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        setTitle("门店新增")
        channelGroupTextViewHolder =
            TextViewHolder.createSelectView(mLinearLayout, "渠道组", Action1 {
                //点击渠道组
                //1 请求数据
                showProgressView()
                // The reply comes back through dictTypeLiveData, tagged with the dictionary type
                // "channel"; the observer below uses that tag to fill the channel-group holder.
                mViewModel.getDataDicByDictTypePath("channel")
            }).apply { setMust(true) }
        subChannelTextViewHolder =
            TextViewHolder.createSelectView(mLinearLayout, "子渠道", Action1 {
                //点击选择子渠道按钮
                //1 判断有无渠道组 是否传出
                val channelCode = channelGroupTextViewHolder?.getText()
                // Sub-channels belong to a channel group, so nothing opens until one is chosen;
                // the group's key, set from the dictionary entry id, is passed on as channelId.
                if (channelCode.isNullOrEmpty()) {
                    ToastUtils.showLong("请选择渠道组")
                    return@Action1
                }
                //2 跳转到子渠道界面

                IntentBuilder.Builder()
                    .putExtra("channelId", channelGroupTextViewHolder?.getKey() ?: "")
                    .startParentActivity(activity, SelectSubChannelFragment::class.java)
            }).apply { setMust(true) }

        // Hidden until a sub-channel config sets posRequired to "0" or "1".
        posChannelInputViewHolder = InputViewHolder.createView(mLinearLayout, "POS编码").apply {
            itemView.visibility = View.GONE
        }

        //所属体系
        systemTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "条系", Action1 {
            // Request code 100 is matched in onActivityResult, together with result code 200, to
            // read the chosen customer org.
            IntentBuilder()
                .startParentActivity(requireActivity(), StoreSystemSelectFragment::class.java, 100)
        }).apply {
            itemView.visibility = View.GONE
        }

        //学校名称
        schoolNameViewHolder =
            TextViewHolder.createSelectView(mLinearLayout, "学校名称", Action1 {
                // Forwards the previous step's KEY_VALUE map unchanged to the school picker.
                IntentBuilder.Builder()
                    .putExtra("KEY_VALUE", intent.getSerializableExtra("KEY_VALUE"))
                    .startParentActivity(activity, SelectSchoolFragment::class.java)
            }).apply { itemView.visibility = View.GONE }


        //区位属性
        attributeViewHolder = TextViewHolder.createSelectView(mLinearLayout, "区位属性", Action1 {
            // The channel group's tag only becomes a String after a group is picked in the
            // dictionary dialog, where it is set to the dict code.
            val channelCode = channelGroupTextViewHolder?.getTag() as? String

            if (channelCode != null) {
                canconfig?.let {
                    BottomSheetDialogHolder.createDialog(
                        requireContext(), 0, it
                            .tmZonePropertyVoList?.map { it.zonePropertyName },
                        BottomSheetDialogHolder.OnItemClickListener { adapter, view, position ->
                            val text = adapter?.data?.get(position) as? String
                            // The dialog lists zonePropertyName values, so the clicked position
                            // indexes tmZonePropertyVoList directly; tag and key both receive that
                            // entry's zoneProperty code.
                            text?.let {
                                attributeViewHolder?.apply {
                                    setText(R.id.text2, text)
                                    val attributCode = canconfig?.tmZonePropertyVoList?.get(position)?.zoneProperty
                                    setTag(attributCode)
                                    setKey(canconfig?.tmZonePropertyVoList?.get(position)?.zoneProperty)
                                }

                            }
                        }
                    )
                }

            } else {
                ToastUtils.showLong("请选择渠道组")
            }
        }).apply { itemView.visibility = View.GONE }


        mViewModel.mLocationAttributLiveData.observe(this, Observer {
        })


        mViewModel.dictTypeLiveData.observe(viewLifecycleOwner, Observer { pair ->
            dismissProgressView()
            //1 获取到的数据 不为空
            if (pair != null) {
                //a 过滤掉不需要的数据
                val dictTypeEntities = if (TextUtils.equals(pair.first, "Zone_Properties")) {
                    // The filter reads channelConfig, not channelConfigNew. When
                    // sitePropertyNameState is "2", only entries whose dictValue is one of the two
                    // listed values are kept; otherwise exactly those two are removed.
                    val value = mViewModel.channelConfig.value
                    //区位属性需要对应选择
                    if (TextUtils.equals(
                            value?.sitePropertyNameState,
                            "2"
                        )
                    ) {
                        // Example: for values [A, 校内, 校外] with state "2", the dialog shows [校内,
                        // 校外], and position 1 maps to the 校外 entry in dictTypeEntities.
                        pair.second.filter { it.dictValue == "校内" || it.dictValue == "校外" }
                    } else {
                        pair.second.filter { it.dictValue != "校内" && it.dictValue != "校外" }
                    }


                } else {
                    pair.second
                }
                //b 弹出弹窗 数据为Second的dictValue
                BottomSheetDialogHolder.createDialog(
                    requireContext(), 0, dictTypeEntities.map { it.dictValue },
                    BottomSheetDialogHolder.OnItemClickListener { adapter, view, position ->
                        val text = adapter?.data?.get(position) as? String
                        text?.let {
                            // The dictionary type in pair.first decides which holder receives the
                            // pick; any other type updates no holder.
                            val targetHolder = when (pair.first) {
                                "Zone_Properties" -> attributeViewHolder//区位属性
                                "channel" -> channelGroupTextViewHolder//渠道
                                else -> null
                            }
                            targetHolder?.apply {
                                setText(R.id.text2, text)
                                // Tag keeps the dict code, which submit() sends as the code, and
                                // key keeps the entry id, which the sub-channel picker receives as
                                // channelId.
                                setTag(dictTypeEntities[position].dictCode)
                                setKey(dictTypeEntities[position].id)
                            }
                            // The sub-channel and every config-driven field depend on the group,
                            // so a new group clears the sub-channel and hides and resets the four
                            // dependent holders until a new sub-channel config arrives.
                            if (pair.first == "channel") {
                                //如果是渠道选择了后,清空子渠道
                                subChannelTextViewHolder?.run {
                                    setText(R.id.text2, "")
                                    setTag(null)
                                }
                                changeHolder(systemTextViewHolder, false, false)
                                changeHolder(schoolNameViewHolder, false, false)
                                changeHolder(attributeViewHolder, false, false)
                                changeHolder2(posChannelInputViewHolder, false, false)
                            }
                        }
                    }
                )

            }
        })


        //下一步按钮
        val lastTextHolder = OneTextViewHolder.createView(mLlContent).apply {
            // The button is added to mLlContent and not to mLinearLayout, so it sits outside the
            // list of field holders.
            setText("下一步")
            setTextColorRes(com.biz.crm.R.color.white)
            itemView.setPadding(0, Utils.dip2px(12f), 0, Utils.dip2px(12f))
            itemView.setBackgroundColor(ContextCompat.getColor(requireContext(), com.biz.crm.R.color.color_red))
        }
        // Every click runs the full validation in submit().
        RxUtil
            .click(lastTextHolder.itemView).subscribe {
                submit()
            }

        // Each flag in the config works the same way. "0" shows the field as required, "1" shows
        // it as optional, and null or any other value hides and clears it. For example,
        // schoolRequired "1" makes the school holder visible but lets submit() pass when it is
        // empty.
        mViewModel.channelConfigNew.observe(this, Observer {
            dismissProgressView()
            canconfig = it
            changeHolder(
                systemTextViewHolder,
                TextUtils.equals(it?.lineageRequired, "0") || TextUtils.equals(
                    it?.lineageRequired,
                    "1"
                ),
                TextUtils.equals(it?.lineageRequired, "0")
            )
            changeHolder(
                schoolNameViewHolder,
                TextUtils.equals(it?.schoolRequired, "0") || TextUtils.equals(
                    it?.schoolRequired,
                    "1"
                ),
                TextUtils.equals(it?.schoolRequired, "0")
            )
            changeHolder(
                attributeViewHolder,
                TextUtils.equals(it?.zoneRequired, "0") || TextUtils.equals(it?.zoneRequired, "1"),
                TextUtils.equals(it?.zoneRequired, "0")
            )
            changeHolder2(
                posChannelInputViewHolder,
                TextUtils.equals(it?.posRequired, "0") || TextUtils.equals(it?.posRequired, "1"),
                TextUtils.equals(it?.posRequired, "0")
            )
        })

    }

    /**
     * A school picked elsewhere arrives as an event: the name is shown, and the code is kept in
     * the tag that submit() sends as schoolCode.
     */
    @Subscribe
    fun onMessageEvent(it: SchoolListEntity) {
        schoolNameViewHolder?.setText(R.id.text2, it.schoolName)
        schoolNameViewHolder?.setTag(it.schoolCode)
    }

    @Subscribe
    fun onMessageEvent(entity: DictTypeEntity) {
        // A sub-channel pick resets the config-driven holders first, so fields from the previous
        // config disappear while the new one loads. The observer on channelConfigNew then shows
        // them again.
        subChannelTextViewHolder?.apply {
            setText(R.id.text2, entity.dictValue)
            setTag(entity.dictCode)
            // These calls sit inside apply on the sub-channel holder, but changeHolder and
            // changeHolder2 resolve to this fragment's methods.
            changeHolder(systemTextViewHolder, false, false)
            changeHolder(schoolNameViewHolder, false, false)
            changeHolder(attributeViewHolder, false, false)
            changeHolder2(posChannelInputViewHolder, false, false)
            showProgressView()
            mViewModel.getDataByChildChannelCodeNew(entity.dictCode)
        }

    }

    /**
     * Sets only the visible text of the target holder; unlike the other dialogs, no tag or key is
     * stored.
     */
    private fun showBottomSheetDialog(list: List<String>, holder: TextViewHolder?) {
        BottomSheetDialogHolder.createDialog(context!!, 0, list,
            BottomSheetDialogHolder.OnItemClickListener { adapter, view, position ->
                val text = adapter?.data?.get(position) as? String
                text?.let {
                    holder?.setText(R.id.text2, it)
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must match, 100 for the system picker request and 200 for its result, and the
        // picked CustomerOrgEntity must be under "data"; otherwise the holder stays as it was.
        if (requestCode == 100 && resultCode == 200 && data != null) {
            val seriablizable = data.getParcelableExtra<CustomerOrgEntity>("data")
            //所属体系选择结果
            seriablizable?.let {
                systemTextViewHolder?.apply {
                    setText(R.id.text2, it.customerOrgName)
                    setTag(it.customerOrgCode)
                    // Key holds the entity id, text holds the org name and tag holds the org code.
                    setKey(it.id)
                }
            }
        }
    }

    /**
     * Checks stop at the first failure, in screen order, and show one message each time.
     */
    private fun submit() {

        //渠道组
        val channelGroup = channelGroupTextViewHolder?.getText()
        // The channel group and sub-channel are always required, whatever the config says; the
        // other four are checked only when their must flag, set by changeHolder from the config,
        // is on.
        if (channelGroup.isNullOrEmpty()) {
            ToastUtils.showLong("请选择渠道组")
            return
        }

        //子渠道
        val subChannel = subChannelTextViewHolder?.getText()
        if (subChannel.isNullOrEmpty()) {
            ToastUtils.showLong("请选择子渠道")
            return
        }
        //pos编码
        posChannelInputViewHolder?.run {
            if (isMust() && getInputText()
                    .isNullOrEmpty()
            ) {
                ToastUtils.showLong("请输入POS编码")
                return
            }
        }
        //条系
        systemTextViewHolder?.run {
            if (isMust() && getText().isNullOrEmpty()) {
                ToastUtils.showLong("请选择条系")
                return
            }
        }
        //学校名称
        schoolNameViewHolder?.run {
            if (isMust() && getText().isNullOrEmpty()) {
                ToastUtils.showLong("请选择学校名称")
                return
            }
        }

        //区域属性
        attributeViewHolder?.run {
            if (isMust() && getText()
                    .isNullOrEmpty()
            ) {
                ToastUtils.showLong("请选择区位属性")
                return
            }
        }


        // The map carries the earlier step's values. The new keys are merged into that same
        // instance, so any key with the same name is overwritten.
        val serializableExtra = intent.getSerializableExtra("KEY_VALUE")

        (serializableExtra as? HashMap<String, Any?>)?.apply {
            this.putAll(
                hashMapOf(
                    "channelGroupName" to (channelGroupTextViewHolder?.getText().orEmpty()),
                    "channelGroupCode" to (channelGroupTextViewHolder?.getTag() as? String ?: ""),
                    "channelName" to (subChannelTextViewHolder?.getText().orEmpty()),
                    "channelType" to (subChannelTextViewHolder?.getTag() as? String ?: ""),
                    "posCode" to (posChannelInputViewHolder?.getInputText().orEmpty()),
                    "customerOrgCode" to systemTextViewHolder?.getKey().orEmpty(),
                    "customerOrgName" to systemTextViewHolder?.getText().orEmpty(),
                    "schoolName" to (schoolNameViewHolder?.getText() ?: ""),
                    "schoolCode" to (schoolNameViewHolder?.getTag() as? String ?: ""),
                    "sitePropertyName" to (attributeViewHolder?.getText() ?: ""),
                    "sitePropertyCode" to (attributeViewHolder?.getTag() as? String ?: "")
                )
            )

            // The merged map travels on under the same key, so the last step receives the fields
            // from both steps.
            IntentBuilder().putExtra("KEY_VALUE", this)
                .startParentActivity(requireActivity(), StoreAddLastInfoFragment::class.java)
        }
    }


    /**
     * Any StoreAddEvent closes this step, so the screen does not stay on the back stack after the
     * store flow has finished.
     */
    @Subscribe
    fun onStoreAddEvent(event: StoreAddEvent) {
        finish()
    }


}
