/*
 * Existing display agreement summary with id, name, brand text, and dates held as strings.
 */
package com.biz.crm.entity

class DisplayAgreementEntity(var id: String?,
                             var agreementName: String?,
                             var beginDate: String?,
                             var brandStr: String?,
                             var endDate: String?)
