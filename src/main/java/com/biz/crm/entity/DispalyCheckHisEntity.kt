/*
 * Read-only display check history record with cost, terminal, style, visit and brand codes. Only
 * isToTerm can change.
 */
package com.biz.crm.entity

class DispalyCheckHisEntity(val costName: String?,
                            val costCode: String?,
                            val actTerminalId: String?,
                            val styleId: String?,
                            val actDescType: String?,
                            val dealTime: String?,
                            val visitId: String?,
                            val brandCode: String?,
                            var isToTerm: String?)
