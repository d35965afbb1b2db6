/*
 * Carries one dictionary option as nullable code, value and description strings.
 */
package com.biz.crm.entity

class BrewingShelvesItemsEntity(
        var dictCode: String?,
        var dictValue: String?,
        var dictDesc: String?)
