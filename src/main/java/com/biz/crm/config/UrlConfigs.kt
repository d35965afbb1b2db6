/*
 * Top-level base URLs for the backend services; each is a var, so any code can reassign it at
 * runtime, and several are nullable.
 */
package com.biz.crm.config

var baseDefaultUrl = "http://sfa.company.example:8088/"

var baseChangePasswordUrl: String? = "https://exp.company.example:9200/"

var baseForgetPasswordUrl: String? = "http://crm.company.example:8090/"

var testUrl = "http://10.3.57.170:3000/"

var displayInfoUrl = "https://sfaapplet.company.example:8030/sfaapp-web-api/"

var placeOrderUrl: String? = "http://crm.company.example:8090/"//服务器

var deviceBaseUrl: String? = "http://crm.company.example:8090/fridge-api/"

/**
 * Points at a page route inside index.html rather than at a path root.
 */
var deviceHtmlBaseUrl = "http://crm.company.example:8090/fridge/index.html#/flowDetail"

var deviceQrBaseUrl = "http://crm.company.example:8090/payment-api/"

var disPlayFreeUrl: String? = "http://crm.company.example:8090/"

var impactUrl: String? = "http://crm.company.example:8090/"
