/*
 * Null-safe numeric helpers: getNonNull turns null into 0, while on null add returns 1 and reduce
 * returns -1, whatever the argument.
 */
package com.biz.crm.ext

fun Long?.getNonNullLong(): Long {
	if (this == null) return 0
	return this
}

fun Long?.add(value:Long): Long {
	if (this == null) return 1
	return this+value
}

fun Int?.getNonNullInt(): Int {
	if (this == null) return 0
	return this
}

fun Int?.add(value:Int): Int {
	if (this == null) return 1
	return this+value
}

fun Int?.reduce(value:Int): Int {
	if (this == null) return -1
	return this-value
}

/**
 * The number in a string such as a coordinate, or 0.0 when it is empty or not a number.
 */
fun String?.getDouble(): Double = this?.toDoubleOrNull() ?: 0.0

val String?.double: Double
    @JvmName("doubleValue") get() = getDouble()

/**
 * The number in a string such as a box count, or 0 when it is empty or not a number.
 */
fun String?.getFloat(): Float = this?.toFloatOrNull() ?: 0f
