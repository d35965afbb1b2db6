package com.biz.crm.config

/**
 * 来自新增订货单的订货搜索跳转
 * */
const val from_add_place_order = "add_place_order"

/**
 * 来自订单管理的订货搜索跳转
 * */
const val from_place_order_list = "place_order_list"
