/*
 * Holds one store (terminal) record, with its location, contacts, channel, distributor, audit and
 * visit data, and lets Android carry it between components as a Parcelable. writeToParcel flattens
 * the fields into a Parcel in one fixed order. The nested Creator reads them back in that same
 * order and rebuilds the object through its constructor. CREATOR exposes that Creator to the
 * framework. getAuditStatusDesc is the only behaviour beyond data and serialization: it turns the
 * audit status code into a display label.
 */
package com.biz.crm.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Every field is a mutable constructor parameter. Most are nullable strings that default to an
 * empty string, so an object built from defaults shows blank text rather than null. registerStatus
 * has no default and must always be passed. Adding, removing or reordering a field means changing
 * the constructor, writeToParcel and createFromParcel together at the same position; otherwise
 * later values are read into the wrong fields.
 */
class StoreListEntity(
    //默认未选中
    var isSelect: Boolean = false,
    var isFee: Boolean = false,
    var isAct: Boolean = false,
    var terminalCode: String? = "",
    var terminalLevel: String? = "",
    var terminalName: String? = "",
    var terminalType: String? = "",
    var customerId: String? = "",
    var linkman: String? = "",
    var linkmanPhone: String? = "",
    var officePhone: String? = "",
    var province: String? = "",
    var provinceCode: String? = "",
    var city: String? = "",
    var cityCode: String? = "",
    var area: String? = "",
    var areaCode: String? = "",
    var channelGroupName: String? = "",
    var posCode: String? = "",
    var address: String? = "",
    var createDate: String? = "",
    var enableStatus: String? = "",
    var id: String? = "",
    var requestId: String? = "",
    var doorstepPhoto: String? = "", //门头照
    var houseNum: String? = "", //楼牌号
    var referenceLocation: String? = "", //位置参考
    var channelName: String? = "", //渠道
    var managerFeature: String? = "", //4A标识
    var industryEcologyName: String? = "", //行业生态名称
    var customerOrgCode: String? = "", //分销商机构编码
    var schoolName: String? = "", //学校名称
    var roadName: String? = "", //路名路段
    var village: String? = "", //村/社区
    var town: String? = "", //乡/镇
    var sitePropertyName: String? = "", //场地属性名称
    var lineNum: String? = "", //线路
    var visitFrequency: String? = "", //拜访频率
    var firstVisitDate: String? = "", //首次拜访日期
    var customerName: String? = "", //分销商名称
    var supplierName: String? = "",
    var lat: String? = "",
    var lng: String? = "",
    var distance: String? = "",
    var auditStatus: String? = "", //审核状态
    var supplierId: String? = "", //集团ID
    var schoolCode: String? = "", //学校编码
    var customerOrgName: String? = "",   //分销商机构名称
    var industryEcologyCode: String? = "",  //行业生态编码
    var sitePropertyCode: String? = "",//场地布局编码
    var relationStoreCusList: ArrayList<StoreAddParamEntity>? = ArrayList(),//终端关联经销商
    var schoolLocation: String? = "",//学校地址
    var checkRemark: String? = "",//审核备注
    var townCode: String? = "",//乡镇编码
    var channelCode: String? = "",//渠道编码
    var visitId: String? = "",//拜访记录id
    var terminalId: String? = "",//终端id
    var editable: Int = 0,//拜访终端是否可编辑
    var channelGroupCode: String? = "",//渠道小组编码
    var channelType: String? = "",//渠道小组
    var channelGroupId: String? = "",
    var managerFeatureName: String? = "",
    //云闪付
    var cpTerminalLevel: String? = "",//云闪付终端等级
    var cpMonthVpo: String? = "",	//云闪付上月vpo
    var gmTerminalLevel: String? = "",//送奶到店终端等级
    var gmMonthVpo: String? = "",	//上月vpo
    var deviceCode: String? = "",//设备编码
    var remark: String? = "",//备注
    var picList: List<ImageEntity>? = ArrayList(),
    var registerStatus: String?//终端注册状态
) : Parcelable {
    // Maps auditStatus by exact string match. For example, "02" gives the under-review label, the
    // same as "01" and "03". "04" gives approved, "05" rejected and "06" withdrawn. null or any
    // other value falls to else and gives an empty string, so the result is never null.
    fun getAuditStatusDesc():String{
        return    when(auditStatus){
            "01","02","03"->"审核中"
            "04"->"已通过"
            "05"->"已驳回"
            "06"->"已撤销"
            else->""
        }

    }

    // Returning 0 declares that the parcel carries no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // A Parcel keeps no field names, only a sequence of values. Each write here must line up
    // one-to-one with a read in createFromParcel at the same position, and the types must match. A
    // mismatch shifts every value after it.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans go in as ints, 1 for true and 0 for false. The reader treats any nonzero value
        // as true.
        parcel.writeInt(if (isSelect) 1 else 0)
        parcel.writeInt(if (isFee) 1 else 0)
        parcel.writeInt(if (isAct) 1 else 0)
        parcel.writeString(terminalCode)
        parcel.writeString(terminalLevel)
        parcel.writeString(terminalName)
        parcel.writeString(terminalType)
        parcel.writeString(customerId)
        parcel.writeString(linkman)
        parcel.writeString(linkmanPhone)
        parcel.writeString(officePhone)
        parcel.writeString(province)
        parcel.writeString(provinceCode)
        parcel.writeString(city)
        parcel.writeString(cityCode)
        parcel.writeString(area)
        parcel.writeString(areaCode)
        parcel.writeString(channelGroupName)
        parcel.writeString(posCode)
        parcel.writeString(address)
        parcel.writeString(createDate)
        parcel.writeString(enableStatus)
        parcel.writeString(id)
        parcel.writeString(requestId)
        parcel.writeString(doorstepPhoto)
        parcel.writeString(houseNum)
        parcel.writeString(referenceLocation)
        parcel.writeString(channelName)
        parcel.writeString(managerFeature)
        parcel.writeString(industryEcologyName)
        parcel.writeString(customerOrgCode)
        parcel.writeString(schoolName)
        parcel.writeString(roadName)
        parcel.writeString(village)
        parcel.writeString(town)
        parcel.writeString(sitePropertyName)
        parcel.writeString(lineNum)
        parcel.writeString(visitFrequency)
        parcel.writeString(firstVisitDate)
        parcel.writeString(customerName)
        parcel.writeString(supplierName)
        parcel.writeString(lat)
        parcel.writeString(lng)
        parcel.writeString(distance)
        parcel.writeString(auditStatus)
        parcel.writeString(supplierId)
        parcel.writeString(schoolCode)
        parcel.writeString(customerOrgName)
        parcel.writeString(industryEcologyCode)
        parcel.writeString(sitePropertyCode)
        // The list is copied to a local val so Kotlin can smart-cast it; the var property itself
        // cannot be narrowed. A presence flag comes first, so null and empty stay distinct. A null
        // list writes only 0. A two-element list writes 1, then 2, then the two parcelables.
        val cusList = relationStoreCusList
        parcel.writeInt(if (cusList != null) 1 else 0)
        if (cusList != null) {
            parcel.writeInt(cusList.size)
            for (v in cusList) {
                parcel.writeParcelable(v, flags)
            }
        }
        parcel.writeString(schoolLocation)
        parcel.writeString(checkRemark)
        parcel.writeString(townCode)
        parcel.writeString(channelCode)
        parcel.writeString(visitId)
        parcel.writeString(terminalId)
        // editable is written as a raw int in this slot and read back by readInt at the matching
        // point.
        parcel.writeInt(editable)
        parcel.writeString(channelGroupCode)
        parcel.writeString(channelType)
        parcel.writeString(channelGroupId)
        parcel.writeString(managerFeatureName)
        parcel.writeString(cpTerminalLevel)
        parcel.writeString(cpMonthVpo)
        parcel.writeString(gmTerminalLevel)
        parcel.writeString(gmMonthVpo)
        parcel.writeString(deviceCode)
        parcel.writeString(remark)
        // picList uses the same flag, size and elements scheme, so a null list still comes back as
        // null.
        val pics = picList
        parcel.writeInt(if (pics != null) 1 else 0)
        if (pics != null) {
            parcel.writeInt(pics.size)
            for (v in pics) {
                parcel.writeParcelable(v, flags)
            }
        }
        // registerStatus is the final value written and is also read last. New fields must be
        // appended on both sides, not inserted in between.
        parcel.writeString(registerStatus)    }

    // Rebuilds a StoreListEntity by reading values in exactly the order writeToParcel wrote them,
    // then passing them all to the constructor.
    class Creator : Parcelable.Creator<StoreListEntity> {
        override fun createFromParcel(parcel: Parcel): StoreListEntity {
            // The three flags come back as nonzero checks, which reverses the 1 and 0 encoding
            // used when writing.
            val isSelect = parcel.readInt() != 0
            val isFee = parcel.readInt() != 0
            val isAct = parcel.readInt() != 0
            val terminalCode = parcel.readString()
            val terminalLevel = parcel.readString()
            val terminalName = parcel.readString()
            val terminalType = parcel.readString()
            val customerId = parcel.readString()
            val linkman = parcel.readString()
            val linkmanPhone = parcel.readString()
            val officePhone = parcel.readString()
            val province = parcel.readString()
            val provinceCode = parcel.readString()
            val city = parcel.readString()
            val cityCode = parcel.readString()
            val area = parcel.readString()
            val areaCode = parcel.readString()
            val channelGroupName = parcel.readString()
            val posCode = parcel.readString()
            val address = parcel.readString()
            val createDate = parcel.readString()
            val enableStatus = parcel.readString()
            val id = parcel.readString()
            val requestId = parcel.readString()
            val doorstepPhoto = parcel.readString()
            val houseNum = parcel.readString()
            val referenceLocation = parcel.readString()
            val channelName = parcel.readString()
            val managerFeature = parcel.readString()
            val industryEcologyName = parcel.readString()
            val customerOrgCode = parcel.readString()
            val schoolName = parcel.readString()
            val roadName = parcel.readString()
            val village = parcel.readString()
            val town = parcel.readString()
            val sitePropertyName = parcel.readString()
            val lineNum = parcel.readString()
            val visitFrequency = parcel.readString()
            val firstVisitDate = parcel.readString()
            val customerName = parcel.readString()
            val supplierName = parcel.readString()
            val lat = parcel.readString()
            val lng = parcel.readString()
            val distance = parcel.readString()
            val auditStatus = parcel.readString()
            val supplierId = parcel.readString()
            val schoolCode = parcel.readString()
            val customerOrgName = parcel.readString()
            val industryEcologyCode = parcel.readString()
            val sitePropertyCode = parcel.readString()
            // The list stays null unless the presence flag is nonzero. The stored length sets the
            // initial capacity and the loop count. Each element is read with this class's class
            // loader, and the !! requires every element read back to be non-null.
            var relationStoreCusList: ArrayList<StoreAddParamEntity>? = null
            if (parcel.readInt() != 0) {
                val len = parcel.readInt()
                val red = ArrayList<StoreAddParamEntity>(len)
                for (i in 0 until len) {
                    red.add(parcel.readParcelable(StoreListEntity::class.java.classLoader)!!)
                }
                relationStoreCusList = red
            }
            val schoolLocation = parcel.readString()
            val checkRemark = parcel.readString()
            val townCode = parcel.readString()
            val channelCode = parcel.readString()
            val visitId = parcel.readString()
            val terminalId = parcel.readString()
            // editable is read with readInt, at the same slot where writeToParcel put it between
            // terminalId and channelGroupCode.
            val editable = parcel.readInt()
            val channelGroupCode = parcel.readString()
            val channelType = parcel.readString()
            val channelGroupId = parcel.readString()
            val managerFeatureName = parcel.readString()
            val cpTerminalLevel = parcel.readString()
            val cpMonthVpo = parcel.readString()
            val gmTerminalLevel = parcel.readString()
            val gmMonthVpo = parcel.readString()
            val deviceCode = parcel.readString()
            val remark = parcel.readString()
            // Pictures are rebuilt into an ArrayList and handed to the List-typed picList
            // parameter. The presence flag restores null exactly as it was written.
            var picList: ArrayList<ImageEntity>? = null
            if (parcel.readInt() != 0) {
                val len = parcel.readInt()
                val red = ArrayList<ImageEntity>(len)
                for (i in 0 until len) {
                    red.add(parcel.readParcelable(StoreListEntity::class.java.classLoader)!!)
                }
                picList = red
            }
            val registerStatus = parcel.readString()
            // The constructor call is positional, so the arguments must follow the constructor's
            // parameter order. Here that order coincides with the parcel order, but the two are
            // separate rules.
            return StoreListEntity(
                isSelect, isFee, isAct, terminalCode, terminalLevel, terminalName, terminalType, customerId,
                linkman, linkmanPhone, officePhone, province, provinceCode, city, cityCode, area, areaCode,
                channelGroupName, posCode, address, createDate, enableStatus, id, requestId, doorstepPhoto,
                houseNum, referenceLocation, channelName, managerFeature, industryEcologyName, customerOrgCode,
                schoolName, roadName, village, town, sitePropertyName, lineNum, visitFrequency, firstVisitDate,
                customerName, supplierName, lat, lng, distance, auditStatus, supplierId, schoolCode,
                customerOrgName, industryEcologyCode, sitePropertyCode, relationStoreCusList, schoolLocation,
                checkRemark, townCode, channelCode, visitId, terminalId, editable, channelGroupCode, channelType,
                channelGroupId, managerFeatureName, cpTerminalLevel, cpMonthVpo, gmTerminalLevel, gmMonthVpo,
                deviceCode, remark, picList, registerStatus
            )
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<StoreListEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoreListEntity> = Creator()
    }

}
