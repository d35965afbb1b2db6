/*
 * Holds a person's name, org, post, menType and type as empty-default strings; Serializable so
 * instances serialize whole.
 */
package com.biz.crm.ui.device.bean

import java.io.Serializable

data class LostPersonInfoBean(var fullname: String = "",
                              var menType: String = "",
                              var org: String = "",
                              var postion: String = "",
                              var type: String = ""):Serializable
