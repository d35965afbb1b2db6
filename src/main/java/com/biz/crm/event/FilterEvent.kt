/*
 * Carries a string filter map, built up through putFilter, or a reset flag set when constructed
 * with true.
 */
package com.biz.crm.event

class FilterEvent {
    var filter = HashMap<String, String>()
    var isReset = false

    constructor()
    constructor(filter: HashMap<String, String>) {
        this.filter = filter
    }

    constructor(isReset: Boolean) {
        this.isReset = isReset
    }

    fun putFilter(key: String, value: String) {
        this.filter[key] = value
    }
}
