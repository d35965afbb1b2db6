/*
 * Sets up third-party SDKs when the process starts. attachBaseContext installs Tinker through Beta
 * first; onCreate then initialises the Baidu map SDK, XApp, Bugly and the X5 web core. The
 * companion object registers default SmartRefreshLayout header and footer creators when the class
 * is loaded.
 */
package com.biz.crm

import android.content.Context
import com.baidu.mapapi.SDKInitializer
import com.biz.application.BaseApplication
import com.biz.location.XApp
import com.biz.util.LogUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.smtt.sdk.QbSdk

class App : BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        SDKInitializer.initialize(this)
        XApp.initialize(this)
        Bugly.init(BaseApplication.getAppContext(), "YOUR_BUGLY_APP_ID", false)
        QbSdk.initX5Environment(applicationContext, object : QbSdk.PreInitCallback {
            // arg0 reports whether the X5 view core finished loading and is only logged.
            override fun onViewInitFinished(arg0: Boolean) {
                LogUtil.print(" onViewInitFinished is $arg0")
            }

            override fun onCoreInitFinished() {}
        })
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs before onCreate, so Tinker is installed ahead of every SDK set up there.
        Beta.installTinker()
    }

    companion object {

        /**
         * Reads httpApplication on each access, and its nullable type lets it return null.
         */
        val appContext: BaseApplication?
            get() = httpApplication

        /**
         * Runs once when App is initialised, before any refresh layout is built, so layouts use
         * ClassicsHeader with these colours and ClassicsFooter.
         */
        init {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator { context, layout ->
                layout.setPrimaryColorsId(R.color.background_color, R.color.color_4a4a4a)//全局设置主题颜色
                ClassicsHeader(context)
            })
            SmartRefreshLayout.setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator { context, layout -> ClassicsFooter(context) })
        }
    }

}
