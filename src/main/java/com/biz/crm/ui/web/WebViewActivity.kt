/*
 * Shows a web page inside the app, in a WebView built in code and placed in the layout's frame,
 * with a progress bar added to the app bar. initUrl takes the address from the launching intent's
 * data and can add query parameters from a "KEY_INFO" map; startWebView builds such an intent.
 * Both the first load and every followed link go through headersFor. That adds a login token
 * header only for the scheme and host of baseDefaultUrl. Back navigation walks the WebView history
 * before the activity finishes, and the toolbar icon switches between close and back after each
 * page loads.
 */
package com.biz.crm.ui.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.biz.base.BaseActivity
import com.biz.crm.App
import com.biz.crm.R
import com.biz.crm.config.baseDefaultUrl
import com.biz.http.LocationCache
import com.biz.util.IntentBuilder
import com.biz.util.UrlUtils
import com.blankj.utilcode.util.LogUtils
import java.util.HashMap

/**
 * WebView浏览器
 */
class WebViewActivity : BaseActivity() {

    /**
     * Inflated in onCreate and updated by MyChromeClient as pages load.
     */
    protected var mPageLoadingProgressBar: ProgressBar? = null

    /**
     * Starts as baseDefaultUrl; initUrl replaces it or appends to it before the first load.
     */
    protected var url = baseDefaultUrl
    protected lateinit var mWebView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_with_scroll_toolbar_layout)
        mWebView = WebView(App.appContext)
        val mWebViewLayout = findViewById<FrameLayout>(R.id.frame_holder)
        val appBarLayout = findViewById<AppBarLayout>(R.id.appbar)
        mPageLoadingProgressBar = layoutInflater.inflate(R.layout.progressbar, appBarLayout, false) as ProgressBar
        // Index 1 puts the bar right after the app bar's first child.
        appBarLayout.addView(mPageLoadingProgressBar, 1)
        mWebViewLayout.addView(mWebView)
        mToolbar!!.setNavigationIcon(R.drawable.vector_close)
        mToolbar!!.setNavigationOnClickListener {
            onBackPressed()
        }
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(false)
        }
        //WebSettings
        val webSetting = mWebView.settings
        webSetting.javaScriptEnabled = true
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        // With LOAD_NO_CACHE, every page is fetched from the network.
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        mWebView.webViewClient = MyWebViewClient()
        webSetting.domStorageEnabled = true
        webSetting.setGeolocationEnabled(true)
        //WebChromeClient
        //  使用来帮助WebView处理JavaScript的对话框、网站图标、网站标题等。
        mWebView.webChromeClient = MyChromeClient()
        // initUrl must run before loadUrl so the first request and its headers use the final url.
        initUrl()

        mWebView.loadUrl(url, headersFor(url))
    }

    /**
     * The token is added only when the scheme and host match baseDefaultUrl, ignoring case. A
     * target on the same host but a different scheme gets an empty map, and so does any target
     * when the base has no host.
     */
    private fun headersFor(target: String): HashMap<String, String> {
        val mMap = HashMap<String, String>()
        val base = Uri.parse(baseDefaultUrl)
        val uri = Uri.parse(target)
        if (base.host != null && base.host.equals(uri.host, ignoreCase = true)
                && base.scheme.equals(uri.scheme, ignoreCase = true)) {
            val authorization = LocationCache.getInstance().authorization
            mMap["loginUserToken"] = authorization
        }
        return mMap
    }

    //初始化url
    private fun initUrl() {
        val intent = intent
        val uri = intent.data
        uri?.let {
            // The data "page/list" contains no "http", so url becomes baseDefaultUrl +
            // "page/list". Any data containing "http" anywhere replaces url entirely.
            if (it.toString().contains("http")) {
                url = it.toString()
            } else {
                url += it.toString()
            }
            // All of this sits inside uri?.let, so without intent data the url stays
            // baseDefaultUrl and KEY_NAME is never read.
            @Suppress("UNCHECKED_CAST")
            (intent.getSerializableExtra("KEY_INFO") as? HashMap<String, Any>)?.let { info ->
                url = UrlUtils.getUrlParam(url, info)
            }
            LogUtils.e("url:$url")
            intent.getStringExtra("KEY_NAME")?.let { name ->
                title = name
            }
        }
    }

    /**
     * Despite the name, this only removes all cookies; the sync manager instance is created first.
     */
    fun clearWebViewCache() {

        //清理Cookie
        CookieSyncManager.createInstance(this)
        CookieManager.getInstance().removeAllCookie()
    }

    /**
     * The WebView is detached and destroyed before super.onDestroy, and cookies are cleared last.
     */
    override fun onDestroy() {
        (mWebView.parent as? ViewGroup)?.removeView(mWebView)
        mWebView.destroy()
        super.onDestroy()
        clearWebViewCache()
    }


    /**
     * Steps back through page history first; only with no history does it set RESULT_OK and
     * finish.
     */
    override fun onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack() // goBack()表示返回WebView的上一页面
        } else {
            //如果不做任何处理，按后退键时整个webView将退出
            setResult(Activity.RESULT_OK)
            this.finish()
        }
    }

    /**
     * 获取当前界面的title
     */
    private fun getWebTitle() {
        val webBackForwardList = mWebView.copyBackForwardList()
        webBackForwardList.currentItem?.let {
            title = it.title
        }
    }

    private fun onWebViewGoBack() {
        mWebView.goBack() // goBack()表示返回WebView的上一页面
        getWebTitle()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // With history, goes back one page and copies the current history entry's title into the
        // activity title. Otherwise the key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            onWebViewGoBack()
            // 返回false在此之后还会执行，但是true就不会执行
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }


    protected fun onBack() {
        this.finish()
    }

    inner class MyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            CookieManager.getInstance().getCookie(url)
            super.onPageFinished(view, url)
            // Back and close icons both run onBackPressed, which decides between going back in
            // history and finishing.
            if (mWebView.canGoBack()) {
                mToolbar!!.setNavigationIcon(R.drawable.vector_back)

            } else {
                mToolbar!!.setNavigationIcon(R.drawable.vector_close)
            }
        }


        /**
         * Forwards to the older signature, whose body is empty, so load errors are ignored.
         */
        override fun onReceivedError(view: WebView, req: WebResourceRequest, rerr: WebResourceError) {
            // 断网或者网络连接超时
            onReceivedError(view, rerr.errorCode, rerr.description.toString(), req.url.toString())
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // The load is cancelled, and on Lollipop and later, mixed content is disallowed for
            // later loads.
            handler.cancel()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView,
                                              mUrl: String): Boolean {
            // Every link is reloaded here with headersFor so the token rule applies. Returning
            // true stops the WebView loading it a second time, and an empty URL is dropped.
            if (!TextUtils.isEmpty(mUrl)) {

                view.loadUrl(mUrl, headersFor(mUrl))
                LogUtils.e("mUrl:$mUrl")
            }
            return true
        }
    }

    inner class MyChromeClient : WebChromeClient() {
        override fun onProgressChanged(webView: WebView, i: Int) {
            super.onProgressChanged(webView, i)
            // Progress runs from 0 to 100; the bar shows below 100 and hides at 100.
            mPageLoadingProgressBar!!.progress = i
            if (mPageLoadingProgressBar != null && i != 100) {
                mPageLoadingProgressBar!!.visibility = View.VISIBLE
            } else if (mPageLoadingProgressBar != null) {
                mPageLoadingProgressBar!!.visibility = View.GONE
            }


        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }
    }

    companion object {

        /**
         * 打开网页
         * @param url   路径
         * @param title 标题
         */
        fun startWebView(context: Activity, url: String, title: String, mMap: HashMap<String, Any>?) {
            // Adds the authorization token under "token" only when a map is given. initUrl later
            // merges the map into the URL.
            if (mMap != null) {
                val authorization = LocationCache.getInstance().authorization
                mMap["token"] = authorization
            }
            // The URL goes in as intent data, the map under "KEY_INFO" and the title under
            // "KEY_NAME", the keys initUrl reads.
            IntentBuilder.Builder().setData(Uri.parse(url))
                    .putExtra("KEY_INFO", mMap)
                    .putExtra("KEY_NAME", title)
                    .setClass(context, WebViewActivity::class.java).startActivity()
        }
    }
}
