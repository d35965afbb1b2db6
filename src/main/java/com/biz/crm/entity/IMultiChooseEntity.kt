/*
 * Items exposing a display title and a mutable selection flag.
 */
package com.biz.crm.entity

interface IMultiChooseEntity {
    fun getTitle(): String
    var select: Boolean
}
