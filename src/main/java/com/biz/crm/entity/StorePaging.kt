/*
 * Extends the shared paging type with an extra client count.
 */
package com.biz.crm.entity

import com.biz.http.BasePaging

class StorePaging<T>(val clientNum: Int = 0) : BasePaging<T>()
