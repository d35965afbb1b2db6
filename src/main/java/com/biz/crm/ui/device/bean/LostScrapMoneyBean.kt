/*
 * Holds one penalty entry with an optional money amount, a title, a role type code and selection
 * flags; getTypeName picks its display label.
 */
package com.biz.crm.ui.device.bean

data class LostScrapMoneyBean(var money: String? = null,//money费用
                              var title: String = "",//title对象
                              var isChooseView: Boolean = false,//是否要点击
                              var type: String? = "",//type=1 客户经理 2 城市经理 3 省区经理 4 业代
                              var menType: String? = "", //0 管理员  非管理员1
                              var key: String = "",
                              var hasChoose: Boolean = false  //是否选择了
) {

    /**
     * A chosen entry shows its title; otherwise type codes "1" to "4" map to fixed role names,
     * e.g. unchosen type "3" gives 省区经理.
     */
    fun getTypeName(): String {
        //已选择时直接显示标题
        if (hasChoose) {
            return title
        }
        // Any other code, including empty, yields an empty string.
        when (type) {
            "1" -> {
                return "客户经理"
            }
            "2" -> {
                return "城市经理"
            }
            "3" -> {
                return "省区经理"
            }
            "4" -> {
                return "业代"
            }
            else ->
                return ""
        }
    }
}
