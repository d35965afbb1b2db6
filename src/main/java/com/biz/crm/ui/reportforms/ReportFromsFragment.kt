/*
 * Shows the report page in a WebView inside a lazily loaded fragment. onViewCreated builds the
 * WebView and a progress bar in the app bar, builds the report URL with a token parameter, loads
 * it and registers a bridge named "js" so the page can open other URLs in X5WebViewActivity.
 * loadUrl sends the current authorization as a loginUserToken header, and the page client repeats
 * that header only for links on the report URL's host. Clicking the activity's toolbar reloads the
 * page, and onDestroyView detaches and destroys the WebView.
 */
package com.biz.crm.ui.reportforms

import android.annotation.TargetApi
import android.content.Context
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.biz.base.BaseLazyFragment
import com.biz.base.BaseViewModel
import com.biz.crm.R
import com.biz.crm.config.baseDefaultUrl
import com.biz.crm.ui.web.X5WebViewActivity
import com.biz.http.LocationCache
import com.biz.util.Maps
import com.biz.util.RxUtil
import com.biz.util.UrlUtils
import com.blankj.utilcode.util.LogUtils
import java.util.HashMap
import rx.functions.Action1

/**
 * 报表主页
 */
class ReportFromsFragment: BaseLazyFragment<BaseViewModel>() {

    companion object {
        /**
         * Returns a fragment with an empty arguments bundle, so there is nothing to read back from
         * arguments.
         */
        fun newInstance():ReportFromsFragment{
            val args = Bundle()
            val fragment = ReportFromsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    protected var mPageLoadingProgressBar: ProgressBar? = null
    protected lateinit var mWebView: WebView
    /**
     * Starts as baseDefaultUrl and is replaced in onViewCreated by the full report URL;
     * isReportHost compares link hosts against this value.
     */
    protected var url: String = baseDefaultUrl

    /**
     * mWebView is lateinit, so this must run only after onViewCreated has assigned it, or the
     * property access throws.
     */
    override fun lazyLoad() {
        loadUrl()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.mian_report_froms_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var frameHolder = view.findViewById<FrameLayout>(R.id.frame_holder)
        var appbar = view.findViewById<AppBarLayout>(R.id.appbar)
        toolbar!!.visibility = View.GONE

        //网页加载进度条
        mPageLoadingProgressBar = layoutInflater.inflate(R.layout.progressbar, appbar, false) as ProgressBar
        // Index 1 places the bar just after the app bar's first child, so the app bar must already
        // hold at least one child or addView throws.
        appbar.addView(mPageLoadingProgressBar, 1)

        //初始化webView
        mWebView = WebView(activity)
        // The WebView is created in code and added to frame_holder, so the layout file holds no
        // WebView.
        frameHolder.addView(mWebView)

        //webView的配置
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(false)
        }
        val webSettings = mWebView.settings
        webSettings.setJavaScriptEnabled(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        // No cache means every load, including toolbar reloads, is fetched again from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        mWebView.setWebViewClient(MyWebViewClient())
        webSettings.setDomStorageEnabled(true)
        webSettings.setGeolocationEnabled(true)
        mWebView.setWebChromeClient(MyChromeClient())

        val params = Maps.newHashMap<String, String>()
        params.put("token", LocationCache.getInstance().authorization)
        // The report path is appended to the base URL, and UrlUtils.getUrlParam then adds the
        // authorization under the key token.
        url = baseDefaultUrl + getString(R.string.url_report)
        url = UrlUtils.getUrlParam(url, params)
        loadUrl()

        setJSNativeFunctions()

        // Uses the activity's toolbar, not the fragment's hidden one; each click reloads the
        // current url.
        RxUtil.click(activity!!.findViewById<View>(R.id.toolbar))
                .subscribe(object : Action1<Any> {
                    override fun call(o: Any?) {
                        loadUrl()
                    }
                })
        hasLoaded = true
    }

    override fun onDestroyView() {
        (mWebView.parent as? ViewGroup)?.removeView(mWebView)
        mWebView.destroy()
        super.onDestroyView()
    }

    private fun loadUrl() {
        // The header map is rebuilt on every call, so each load carries the authorization
        // LocationCache holds at that moment.
        val params = HashMap<String, String>()
        params.put("loginUserToken", LocationCache.getInstance().authorization)
        mWebView.loadUrl(url, params)
        // 不记录查询参数（含 token）
        LogUtils.e("url:" + url.substringBefore("?"))
    }

    /**
     * Compares hosts ignoring case; a target with no host, such as a relative path, returns false,
     * and so does any target when url itself has no host.
     */
    private fun isReportHost(target: String): Boolean {
        val host = Uri.parse(target).host ?: return false
        return host.equals(Uri.parse(url).host, ignoreCase = true)
    }

    private fun setJSNativeFunctions() {
        //判断当前版本
        if (Build.VERSION.SDK_INT <= 16) {
            // 将一个对象引入js里面
            mWebView.addJavascriptInterface(JavaScriptObject(activity!!), "js")
        } else {
            mWebView.addJavascriptInterface(this, "js")
        }
    }

    inner class JavaScriptObject(internal var mContxt: Context) {
        fun onJsJumpWithUrl(url: String) {
            LogUtils.e("onJsJumpWithUrl:" + url)
            X5WebViewActivity.startWebView(activity!!, url, Maps.newHashMap())
        }
    }

    /**
     * WebView calls this on its own background thread; it opens the given URL in X5WebViewActivity
     * with no extra parameters, and activity!! throws if the fragment is detached.
     */
    @JavascriptInterface
    fun onJsJumpWithUrl(url: String) {
        LogUtils.e("onJsJumpWithUrl:" + url)
        X5WebViewActivity.startWebView(activity!!, url, Maps.newHashMap())
    }

    inner class MyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }

        /**
         * Allows mixed content on API 21 and above, then cancels the request that hit the SSL
         * error, so that resource does not load.
         */
        override fun onReceivedSslError(view: WebView,
                                        handler: SslErrorHandler, error: SslError) {
            if (Build.VERSION.SDK_INT >= 21) {
                val webSettings = mWebView.settings
                webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
            handler.cancel()
        }

        /**
         * Left empty, and the newer overload forwards into it, so load errors from both callback
         * paths end here without any handling.
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        }

        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView, req: WebResourceRequest, rerr: WebResourceError) {
            val errorCode: Int = rerr.errorCode
            onReceivedError(view, errorCode, rerr.description.toString(), req.url.toString())
        }

        /**
         * Returning true means the client has loaded the link itself, adding the token header only
         * for the report host; an empty URL returns false and WebView handles it.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (!TextUtils.isEmpty(url)) {
                if (isReportHost(url)) {
                    val params = HashMap<String, String>()
                    params.put("loginUserToken", LocationCache.getInstance().authorization)
                    view.loadUrl(url, params)
                } else {
                    view.loadUrl(url)
                }
                return true
            }
            return false
        }
    }

    inner class MyChromeClient : WebChromeClient() {

        /**
         * Progress runs from 0 to 100; the bar stays visible below 100 and is hidden at 100.
         */
        override fun onProgressChanged(webView: WebView, i: Int) {
            super.onProgressChanged(webView, i)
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
}
