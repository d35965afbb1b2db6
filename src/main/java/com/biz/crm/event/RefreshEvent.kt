/*
 * Empty marker class with no state; instances carry only their type.
 */
package com.biz.crm.event

class RefreshEvent
