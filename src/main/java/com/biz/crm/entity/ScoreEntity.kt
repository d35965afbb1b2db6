/*
 * Holds a dictionary entry's code, value and description as required mutable strings.
 */
package com.biz.crm.entity

class ScoreEntity(
        var dictCode: String,
        var dictValue: String,
        var dictDesc: String
) {

}
