/*
 * Plain holder for one submitted terminal check: submitter, date, terminal, position, package form
 * and product dates, all as nullable strings.
 */
package com.biz.crm.entity

class StockAgeHisEntity(
    var id: String?,
    var terminalCheckId: String?,
    var terminalName: String?,
    var submitDate: String?,
    var submitUserName: String?,
    var positionCode: String?,
    var positionName: String?,
    var terminalCode: String?,
    var packageForm: String?,
    var productDateList: String?,
    var productDate: String?,
)
