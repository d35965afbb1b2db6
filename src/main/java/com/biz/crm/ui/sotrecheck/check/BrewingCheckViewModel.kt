/*
 * Holds the state of a brewing store check: it loads dictionaries, earlier results and the SKU
 * share through submitRequest, keeps the user's choices and scores them, then posts everything as
 * one save body. Each loader passes its parsed data into fields and calls onNext(true) only on
 * success; a failure goes to sendError and onNext is not called. The two score methods read the
 * shelf/display map and layoutList, so the matching loaders must finish before a save, or the
 * scores fall back to 0. The dictionary sets and the score map only grow and are never cleared, so
 * repeated loads merge into them.
 */
package com.biz.crm.ui.sotrecheck.check

import android.text.TextUtils

import com.biz.base.BaseViewModel
import com.biz.crm.entity.BrewingCheckDetailEntity
import com.biz.crm.entity.BrewingCwDictEntity
import com.biz.crm.entity.BrewingShelvesItemsEntity
import com.biz.crm.entity.BrewingShelvesLayoutEntity
import com.biz.crm.entity.BrewingShelvesMainItemsEntity
import com.biz.crm.entity.ItemSku
import com.biz.crm.model.StoreCheckModel
import com.biz.util.IdsUtil

import java.math.BigDecimal
import java.text.DecimalFormat

import rx.functions.Action1

class BrewingCheckViewModel : BaseViewModel() {

    var visitId: String? = null
    var title: String? = null
    var isQijiandian: Boolean = true
    var isDuDao: Boolean = false
    var isCheckXF: Boolean = false
    var clientCode: String? = null

    /**
     * Sent only by getBrewingSaveNew, as an empty string unless a caller sets it.
     */
    var checkId: String = ""
    var mCwDictEntity: BrewingCwDictEntity? = null

    /**陈列*/
    var setBrewingShelves = HashSet<String>()
    var setBrewingDisplay = HashSet<String>()
    /**
     * Keys come from toShelvesDisplayScoreKey. A null score from the server is stored as 0.
     */
    var mapBrewingShelvesDisplayScore = HashMap<String, Int?>()

    /**占比*/
    var layoutList: List<BrewingShelvesLayoutEntity>? = null
    var setBrewingLayout: HashSet<String> = HashSet<String>()

    var mDetailEntity: BrewingCheckDetailEntity? = null

    /**陈列*/
    var userSelectedShelves: String? = ""//选中的 货架
    var userSelectedDisplay: String? = ""//选中的 陈列面
    var userSelectedLayout: String? = ""//选中的 占对面积
    /**
     * Threshold input for calculateLayoutScore and the old save. getBrewingSaveNew uses it only
     * when isCheckXF is false.
     */
    var userProportion: Int = 0//用户输入的占对面积百分比

    /**
     * Used instead of userProportion for the layout score and body when isCheckXF is true.
     */
    var skuPec: Int = 0//sku占比人为填写

    /**其他陈列*/
    var displayUnitMap: HashMap<String, Double?>? = null

    /**最低零售价*/
    var priceChecked = 0//是否制定

    /**
     * Upload targets: imageList1 goes to merchandisingUrl, 2 to centreUrl, 3 to priceUrl, and 4 to
     * brandUrl, which is sent only when isQijiandian is true.
     */
    var imageList1: List<String>? = null
    var imageList2: List<String>? = null
    var imageList3: List<String>? = null
    var imageList4: List<String>? = null

    /**包含 标准*/
    var mBrewingShelvesMainItemsEntity: BrewingShelvesMainItemsEntity? = null
    var userDisplayWays: BrewingShelvesItemsEntity? = null//用户选择陈列模式
    var userPriceFull: BrewingShelvesItemsEntity? = null
    var userBrandAds: BrewingShelvesItemsEntity? = null

    var mDisplayLocation: String = "" //是否有sku特殊展位
    var mDisplayIsno: String = ""//门头是否合格
    var mDisplayAgreement: String = ""//与制定不符位置
    /**
     * Sent as itemSkuVos only by getBrewingSaveNew with isCheckXF set.
     */
    var mItemSkuList = ArrayList<ItemSku>()


    /**
     * Each record adds its shelf and display positions to the sets and its score to the map.
     * TextUtils.isEmpty is true for null, so the empty-string fallbacks below are never reached.
     */
    fun getBrewingShelvesDisplay(onNext: Action1<Boolean>) {
        submitRequest(StoreCheckModel.getBrewingShelvesDisplay(clientCode),
                Action1 { json ->
                    if (json.isOk) {
                        val sList = json.objList
                        for (s in sList){
                            /**陈列-货架字典*/
                            if (!TextUtils.isEmpty(s.shelvesPosition)
                                    && !setBrewingShelves.contains(s.shelvesPosition)) {
                                setBrewingShelves.add(s.shelvesPosition ?: "")
                            }
                            /**陈列-陈列面字典*/
                            if (!TextUtils.isEmpty(s.displayPosition)
                                    && !setBrewingDisplay.contains(s.displayPosition)) {
                                setBrewingDisplay.add(s.displayPosition ?: "")
                            }
                            /**陈列面Key-得分*/
                            val shelvesDisplayScoreKey = toShelvesDisplayScoreKey(s.shelvesPosition, s.displayPosition)
                            // The remove-then-put order means the last record for a shelf/display
                            // pair wins; for example, two records for pair "A"/"B" with scores 3
                            // and 5 leave 5 under "s:A|d:B".
                            if (mapBrewingShelvesDisplayScore.containsKey(shelvesDisplayScoreKey)) {
                                mapBrewingShelvesDisplayScore.remove(shelvesDisplayScoreKey)
                            }
                            mapBrewingShelvesDisplayScore.put(shelvesDisplayScoreKey, s.score ?: 0)
                        }
                        onNext.call(true)
                    } else sendError(json)
                })
    }

    /**
     * 占对面积
     */
    fun getBrewingShelvesLayout(onNext: Action1<Boolean>) {
        submitRequest(StoreCheckModel.getBrewingShelvesLayout(clientCode), Action1 { json ->
            if (json.isOk) {
                val list = json.objList
                for (item in list) {
                    /**占对面积-货架字典*/
                    if (!TextUtils.isEmpty(item.layout) && !setBrewingLayout.contains(item.layout)) {
                        setBrewingLayout.add(item.layout ?: "")
                    }
                }
                // Unlike setBrewingLayout, which keeps entries from earlier calls, layoutList is
                // replaced by each response.
                layoutList = json?.objList
                onNext.call(true)
            } else sendError(json)
        })
    }

    /**
     * 占对面积空间計算
     */
    fun calculateLayoutScoreNew(): Int {
        // Returns the score of the first item, in list order, whose layout equals
        // userSelectedLayout and whose proportion is at most skuPec. For example, items for "A"
        // listed as (80, score 10) then (50, score 5) give 5 when skuPec is 60. intValueExact
        // throws ArithmeticException on a fractional or out-of-range proportion.
        var lScore = 0
        layoutList?.let {
            for (item in it) {
                if (this.userSelectedLayout != item.layout) {
                    continue
                }
                if (skuPec < BigDecimal(item.proportion).intValueExact()) {
                    continue
                }
                lScore = item.score ?: 0
                break
            }
        }
        return lScore
    }

    /**
     * 占对面积空间计算
     */
    fun calculateLayoutScore(): Int {
        // Same first-match scan as calculateLayoutScoreNew, but compares against userProportion. A
        // null list or no matching layout returns 0.
        var lScore = 0
        layoutList?.let {
            for (item in it) {
                if (this.userSelectedLayout != item.layout) {
                    continue
                }
                if (this.userProportion < BigDecimal(item.proportion).intValueExact()) {
                    continue
                }
                lScore = item.score ?: 0
                break
            }
        }
        return lScore
    }

    /**
     * Builds the key the same way as the loader, so a pair that was never loaded, or a null
     * selection, scores 0.
     */
    fun calculateShelvesDisplayScore(): Int {
        var displayScore = 0
        val shelvesDisplayScoreKey = toShelvesDisplayScoreKey(this.userSelectedShelves, this.userSelectedDisplay)
        if (mapBrewingShelvesDisplayScore.containsKey(shelvesDisplayScoreKey)) {
            displayScore = mapBrewingShelvesDisplayScore[shelvesDisplayScoreKey] ?: 0
        }
        return displayScore
    }

    /**
     * 获得通用配置信息
     */
    fun getBrewingShelvesItems(onNext: Action1<Boolean>) {
        submitRequest(StoreCheckModel.getBrewingShelvesItems(clientCode),
                Action1 { json ->
                    if (json.isOk) {
                        mBrewingShelvesMainItemsEntity = json?.obj
                        onNext.call(true)
                    } else sendError(json)
                })
    }


    /**
     * Creates the map on first use, and a repeated code replaces the earlier value.
     */
    fun putDisplayUnit(code: String, score: Double) {
        if (displayUnitMap == null) displayUnitMap = HashMap<String, Double?>()
        if (displayUnitMap?.containsKey(code) == true) displayUnitMap?.remove(code)
        displayUnitMap?.put(code, score)
    }

    /**
     * 新版 保存数据
     */
    fun getBrewingSaveNew(isXieF:Int,onNext: Action1<Boolean>) {
        // The LinkedHashMap keeps keys in insertion order. "id" is added only when the loaded
        // detail has a non-empty id.
        val body = LinkedHashMap<String, Any>()
        mDetailEntity?.let {
            it.id?.let {
                if (it.isNotEmpty()) {
                    body["id"] = it
                }
            }
        }
        body["visitId"] = visitId ?: ""
        body["checkId"] = checkId
        body["storeCode"] = clientCode ?: ""
        body["shelvesPosition"] = userSelectedShelves ?: ""
        body["displayPosition"] = userSelectedDisplay ?: ""
        body["score"] = calculateShelvesDisplayScore()
        // The XF variant sends skuPec and the SKU list; otherwise it sends proportion. The layout
        // score below follows the same flag.
        if (isCheckXF){
            body["skuPec"] = skuPec
            body["itemSkuVos"] = mItemSkuList
        }else{
            body["proportion"] = userProportion
        }
        body["layout"] = userSelectedLayout ?: ""
        if (isCheckXF){
            body["layoutScore"] = calculateLayoutScoreNew()
        }else{
            body["layoutScore"] = calculateLayoutScore()
        }
        body["merchandisingCode"] = this.userDisplayWays?.dictCode ?: ""
        body["merchandisingValue"] = this.userDisplayWays?.dictValue ?: ""
        body["merchandisingUrl"] = IdsUtil.toString(this.imageList1)
        body["displayLocation"] = mDisplayLocation
        body["displayIsno"] = mDisplayIsno
        body["displayAgreement"] = mDisplayAgreement
        body["priceTag"] = priceChecked
        // Falls back to the string "10" when no price item is chosen, while priceTag is the
        // integer priceChecked.
        body["priceScore"] = this.userPriceFull?.dictDesc ?: "10"
        body["priceUrl"] = IdsUtil.toString(this.imageList3)
        body["isXieFa"] = isXieF
        //奇健店
        if (isQijiandian) {
            body["brandCode"] = this.userBrandAds?.dictCode ?: ""
            body["brandValue"] = this.userBrandAds?.dictValue ?: ""
            body["brandUrl"] = IdsUtil.toString(this.imageList4)
        }
        // Always sends all five codes, with 0.0 for missing ones. For example, 2.5 under "1001"
        // becomes "1001Amout" = "2.5", and a missing code becomes "0".
        for (code in listOf<String>("1001", "1002", "1003", "1004", "1005")) {
            val aDouble = displayUnitMap?.get(code) ?: 0.0
            body["${code}Amout"] = BrewingCheckViewModel.toCountDoubleValue(aDouble)
        }
        body["centreUrl"] = IdsUtil.toString(this.imageList2)
        submitRequest(StoreCheckModel.getBrewingSaveNew(body),
                Action1 { json ->
                    if (TextUtils.equals(json?.code, "200")) onNext.call(true)
                    else sendError(json)
                })
    }

    /**
     * 保存数据
     */
    fun getBrewingSave(onNext: Action1<Boolean>) {
        // Older body: no checkId, isXieFa or display-location fields. priceTag comes from
        // userPriceFull.dictCode instead of priceChecked, and the proportion and layout score
        // always use userProportion.
        val body = LinkedHashMap<String, Any>()
        mDetailEntity?.let {
            it.id?.let {
                if (it.isNotEmpty()) {
                    body["id"] = it
                }
            }
        }
        body["visitId"] = visitId ?: ""
        body["storeCode"] = clientCode ?: ""
        body["shelvesPosition"] = userSelectedShelves ?: ""
        body["displayPosition"] = userSelectedDisplay ?: ""
        body["score"] = calculateShelvesDisplayScore()
        body["proportion"] = userProportion
        body["layout"] = userSelectedLayout ?: ""
        body["layoutScore"] = calculateLayoutScore()
        body["merchandisingCode"] = userDisplayWays?.dictCode ?: ""
        body["merchandisingValue"] = userDisplayWays?.dictValue ?: ""
        body["merchandisingUrl"] = IdsUtil.toString(imageList1)

        for (code in listOf<String>("1001", "1002", "1003", "1004", "1005")) {
            body["${code}Amout"] = BrewingCheckViewModel.toCountDoubleValue(displayUnitMap?.get(code) ?: 0.0)
        }
        body["centreUrl"] = IdsUtil.toString(imageList2)

        body["priceTag"] = userPriceFull?.dictCode ?: ""
        body["priceScore"] = userPriceFull?.dictDesc ?: "10"
        body["priceUrl"] = IdsUtil.toString(imageList3)

        //奇健店
        if (isQijiandian) {
            body["brandCode"] = this.userBrandAds?.dictCode ?: ""
            body["brandValue"] = this.userBrandAds?.dictValue ?: ""
            body["brandUrl"] = IdsUtil.toString(this.imageList4)
        }
        submitRequest(StoreCheckModel.getBrewingSave(body),
                Action1 { json ->
                    if (json.isOk) onNext.call(true)
                    else sendError(json)
                })
    }

    /**
     * 新版本检核点 获取详情
     */
    fun getBrewingDetailNew(isXieFa:Int,onNext: Action1<Boolean>) {
        // This loader and the next two all overwrite mDetailEntity, so whichever finishes last
        // supplies the id used by the save methods.
        submitRequest(StoreCheckModel.getBrewingDetailNew(clientCode, visitId,isXieFa),
                Action1 { json ->
                    if (json.isOk) {
                        mDetailEntity = json?.obj
                        onNext.call(true)
                    } else sendError(json)
                })
    }

    /**
     * 历史接口 取历史数据
     */
    fun getHistoryDetailNew(isXieFa:Int,onNext: Action1<Boolean>) {
        submitRequest(StoreCheckModel.getHistoryDetailNew(isXieFa,clientCode, visitId),
                Action1 { json ->
                    if (json.isOk) {
                        mDetailEntity = json?.obj
                        onNext.call(true)
                    } else sendError(json)
                })
    }


    /**
     * 老版本检核点 获取详情
     */
    fun getBrewingDetail(onNext: Action1<Boolean>) {
        submitRequest(StoreCheckModel.getBrewingDetail(clientCode, visitId),
                Action1 { json ->
                    if (json.isOk) {
                        mDetailEntity = json?.obj
                        onNext.call(true)
                    } else sendError(json)
                })
    }

    /**
     * 获取sku占比
     */
    fun getSkuPec(onNext:Action1<Int>){
        submitRequest(StoreCheckModel.getSkuPec(clientCode,visitId),
                Action1 { json ->
                    if (json.isOk){
                        // Passes the parsed object straight to the callback, so the Int may be
                        // null when the body has none.
                        onNext.call(json?.obj)
                    }else{
                        sendError(json)
                    }
                })
    }


    /**
     * 字典 取值
     */
    fun getBrewingDict(category: String, isXieFa:Int, onNext: Action1<Boolean>) {
        submitRequest(StoreCheckModel.getBrewingDict(category,isXieFa),
                Action1 { json ->
                    if (json.isOk) {
                        mCwDictEntity = json?.obj
                        onNext.call(true)
                    } else sendError(json)
                })
    }
    companion object {
        /**
         * Null parts are written as "null" by the string template, e.g. (null, "B") gives
         * "s:null|d:B".
         */
        private fun toShelvesDisplayScoreKey(sShelves: String?, sDisplay: String?): String = "s:${sShelves}|d:${sDisplay}"

        fun toCountValue(value: BigDecimal): String {
            // Keeps at most two decimals and drops trailing zeros: 3.14159 gives "3.14" and 7.00
            // gives "7". DecimalFormat uses the default locale's symbols.
            val scoreFormat = DecimalFormat("0.##")
            return scoreFormat.format(value)
        }

        fun toCountStringValue(value: String): String {
            // Returns null or empty input unchanged; other text must parse as a BigDecimal or a
            // NumberFormatException is thrown.
            return if (TextUtils.isEmpty(value)) {
                value
            } else {
                toCountValue(BigDecimal(value))
            }
        }

        fun toCountDoubleValue(value: Double): String {
            // BigDecimal(Double) takes the exact binary value, and toCountValue then rounds it to
            // two decimals.
            return toCountValue(BigDecimal(value))
        }
    }

}
