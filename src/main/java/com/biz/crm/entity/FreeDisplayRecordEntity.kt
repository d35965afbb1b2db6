/*
 * Holds one display record's visit and terminal ids plus four optional image groups. For each
 * group it can build either a list of image URLs or a map of the images keyed by URL. The list and
 * map methods for each group share the same shape, so a change to one group's pair usually belongs
 * in all four.
 */
package com.biz.crm.entity

import com.biz.util.Lists

class FreeDisplayRecordEntity constructor(
    val id: String? = null,
    val visitId: String? = null,
    val terminalId: String? = null,
    val routineArr: List<ImageEntity>? = null,
    val iceArr: List<ImageEntity>? = null,
    val matArr: List<ImageEntity>? = null,
    val priceArr: List<ImageEntity>? = null
) {
    /**
     * Collects routine image URLs in array order; a null group yields an empty list, and duplicate
     * URLs are kept.
     */
    fun getRoutineArrList(): List<String> {
        var url: ArrayList<String> = Lists.newArrayList()
        routineArr?.map {
            url.add(it.imgUrl)
        }
        return url
    }

    /**
     * Keys routine images by URL; when two images share a URL the later one replaces the earlier,
     * so the map can hold fewer entries than the list.
     */
    fun getRoutineArrMap(): java.util.HashMap<String, ImageEntity> {
        var url: java.util.HashMap<String, ImageEntity> = java.util.HashMap();
        routineArr?.map {
            url.put(it.imgUrl, it)
        }
        return url
    }

    fun getIceArrList(): List<String> {
        var url: ArrayList<String> = Lists.newArrayList()
        iceArr?.map {
            url.add(it.imgUrl)
        }
        return url
    }

    fun getIceArrMap(): java.util.HashMap<String, ImageEntity> {
        var url: java.util.HashMap<String, ImageEntity> = java.util.HashMap();
        iceArr?.map {
            url.put(it.imgUrl, it)
        }
        return url
    }

    fun getMatArrList(): List<String> {
        var url: ArrayList<String> = Lists.newArrayList()
        matArr?.map {
            url.add(it.imgUrl)
        }
        return url
    }

    fun getMatArrMap(): java.util.HashMap<String, ImageEntity> {
        var url: java.util.HashMap<String, ImageEntity> = java.util.HashMap();
        matArr?.map {
            url.put(it.imgUrl, it)
        }
        return url
    }

    fun getPriceArrList(): List<String> {
        var url: ArrayList<String> = Lists.newArrayList()
        priceArr?.map {
            url.add(it.imgUrl)
        }
        return url
    }

    fun getPriceArrMap(): java.util.HashMap<String, ImageEntity> {
        var url: java.util.HashMap<String, ImageEntity> = java.util.HashMap();
        priceArr?.map {
            url.put(it.imgUrl, it)
        }
        return url
    }
}
