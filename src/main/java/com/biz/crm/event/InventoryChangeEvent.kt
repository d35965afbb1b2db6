/*
 * Empty marker class with no fields; only its type distinguishes it.
 */
package com.biz.crm.event

class InventoryChangeEvent
