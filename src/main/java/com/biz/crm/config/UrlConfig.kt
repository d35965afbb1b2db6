/*
 * Holds the app's base URLs: a fixed password-change URL and a default URL chosen once, when the
 * object is constructed, from the http_build_type string resource. Callers share one lazily built
 * instance obtained through getInstance.
 */
package com.biz.crm.config

import com.biz.crm.App
import com.biz.crm.R

class UrlConfig {
    var baseChangePasswordUrl: String? = "https://password.example:9200/"

    var baseDefaultUrl: String? = null

    init {
        // A build type that matches no case, or a null context giving a null string, falls through
        // to the else branch.
        this.baseDefaultUrl = when (App.appContext?.getString(R.string.http_build_type)) {
            "uat" -> "http://203.0.113.10:18889/"
            "debug" -> "http://203.0.113.10:18889/"
            "release" -> "https://portal.example/"
            else -> "https://portal.example/"
        }
    }


    companion object {
        private var instance: UrlConfig? = null

        @Synchronized
        fun getInstance(): UrlConfig? {
            if (instance == null) {
                synchronized(UrlConfig::class.java) {
                    if (instance == null) {
                        instance =
                            UrlConfig()
                    }
                }
            }
            return instance
        }
    }
}
