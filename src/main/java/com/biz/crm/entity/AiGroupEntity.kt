package com.biz.crm.entity

/**
 * projecta	项目a
 * projectb	项目b
 * projectc	项目c
 * 借力建设：	null
 * 零售店：	0成熟型  1潜力型 2放弃型 3拓展型
 * 批发：		0门店在售  1仓库 2放弃
 * 餐饮：		0 本地大型批发点 1 周边茶饮店 2周边小超市 3周边夜宵点 4周边宾馆快餐点 5周边高校 6周边综合体 7周边商务楼宇9转移至门店
 * */
data class AiGroupEntity(
    /**字典表类型值*/
    val dictCode: String,
    /**字典表属性名称*/
    val dictValue: String,
    /**是否终端专有属性*/
    val isTerminalType: String,
    val orderNum: Int,
    /**扩展属性a*/
    val projecta: String,
    /**扩展属性b*/
    val projectb: String,
    /**扩展属性c*/
    val projectc: String,
    /**id*/
    val id: String,
    /**检核id*/
    val checkId: String,
    /**0:未检核；1:已检核*/
    val status: Int,
) {
    val statusStr: String
        get() {
            return when (status) {
                0 -> {
                    "未检核"
                }
                1 -> {
                    "已检核"
                }
                else -> {
                    ""
                }
            }
        }
}
