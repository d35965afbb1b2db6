/*
 * Pairs a list of names with one paged result of any item type.
 */
package com.biz.crm.entity

import com.biz.http.BasePaging

class FeeManagerPaging<T>(names: List<String>, list: BasePaging<T>) {
    val names: List<String> = names
    val list: BasePaging<T> = list

}
