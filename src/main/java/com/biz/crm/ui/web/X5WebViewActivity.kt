/*
 * Hosts a web page in an X5 web view and gives that page a small native bridge. Callers start it
 * through one of the companion startWebView overloads, which add the login token, a timestamp and
 * the current menu code to a parameter map and pass it in the intent with the URL. onCreate builds
 * the view, merges those parameters into the URL in initUrl, and loads the page with the token
 * also sent as a loginUserToken header. The page calls back through the object registered as "js"
 * to open screens, show an image, ask for the location or pick a file. Picked files are compressed
 * and watermarked, or copied, then uploaded through the view model, and the resulting URLs go back
 * to the page's getFileUrl function.
 */
package com.biz.crm.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.baidu.location.BDLocation
import com.biz.Ktx
import com.biz.base.BaseLiveDataActivity
import com.biz.base.ShowImagesActivity
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.config.baseDefaultUrl
import com.biz.crm.model.CommonViewModel
import com.biz.crm.utils.FileInfoUtils
import com.biz.crm.utils.ImageHandleUtils
import com.biz.crm.view.X5WebView
import com.biz.http.LocationCache
import com.biz.location.QueryLocUtil
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.Maps
import com.biz.util.PhotoUtil
import com.biz.util.StringUtils
import com.biz.util.UrlUtils
import com.blankj.utilcode.util.LogUtils
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import java.util.Calendar

import rx.functions.Action1

class X5WebViewActivity : BaseLiveDataActivity<CommonViewModel>() {

    /**
     * Created in initX5WebView during onCreate and destroyed in onDestroy, so it is null only
     * before onCreate; most methods dereference it with !!.
     */
    private var mWebView: X5WebView? = null
    private var mPageLoadingProgressBar: ProgressBar? = null
    private var mViewParent: ViewGroup? = null

    /**
     * Text drawn on uploaded images by compressImage; it stays empty unless the KEY_TAG extra is
     * non-empty.
     */
    private var mWaterMark: String = ""
    /**
     * Read as the image location when onActivityResult receives request code 2082, instead of the
     * returned intent's data.
     */
    private var mUri: Uri? = null
    /**
     * Taken from the KEY_BOOLEAN extra, which only startWebViewWithMaker sets; false when the
     * extra is absent.
     */
    private var isLocalCamera = false

    /**
     * Starts as the base server address; initUrl either replaces it with a full address or appends
     * a relative path, and isOwnPage compares link hosts against it.
     */
    private var url = baseDefaultUrl

    companion object {
        /**
         * Writes token, date (epoch milliseconds) and menuCode straight into the caller's map,
         * replacing any entries with those keys; the title extra is later shown instead of the
         * page's own title.
         */
        fun startWebView(context: Activity, url: String, mMap: HashMap<String, Any>, title: String? = null) {
            mMap.let {
                it["token"] = LocationCache.getInstance().authorization
                val instance = Calendar.getInstance()
                it["date"] = instance.timeInMillis
                it["menuCode"] = Ktx.CURRENT_ID
            }

            IntentBuilder.Builder()
                    .setData(Uri.parse(url))
                    .putExtra("KEY_INFO", mMap)
                    .putExtra("title", title)
                    .setClass(context, X5WebViewActivity::class.java)
                    .startActivity()
        }

        /**
         * A null map skips the stamping, so the page is opened with no extra query parameters.
         */
        fun startWebView(context: Activity, url: String, mMap: HashMap<String, Any>?) {
            mMap?.let {
                // 拼接token
                it["token"] = LocationCache.getInstance().authorization
                // 拼接日期
                val instance = Calendar.getInstance()
                it["date"] = instance.timeInMillis
                it["menuCode"] = Ktx.CURRENT_ID
            }
            IntentBuilder.Builder()
                    .setData(Uri.parse(url))
                    .putExtra("KEY_INFO", mMap)
                    .setClass(context, X5WebViewActivity::class.java)
                    .startActivity()
        }

        /**
         * The right toolbar button shows rightButtonText, and tapping it opens url2 with mMap2
         * through onToolbarRightClicked; mMap2 is not stamped here but gets stamped when that
         * second screen is started.
         */
        fun startWebView(context: Activity, url: String, mMap: HashMap<String, Any>?, rightButtonText: String, url2: String, mMap2: HashMap<String, Any>?) {
            mMap?.let {
                // 拼接token
                it["token"] = LocationCache.getInstance().authorization
                // 拼接日期
                val instance = Calendar.getInstance()
                it["date"] = instance.timeInMillis
                it["menuCode"] = Ktx.CURRENT_ID
            }
            IntentBuilder.Builder()
                    .setData(Uri.parse(url))
                    .putExtra("KEY_INFO", mMap)
                    .putExtra("KEY_KEY1", rightButtonText)
                    .putExtra("KEY_KEY2", url2)
                    .putExtra("KEY_KEY3", mMap2)
                    .setClass(context, X5WebViewActivity::class.java)
                    .startActivity()
        }


        /**
         * waterMark becomes the text that compressImage draws on every uploaded image.
         */
        fun startWebViewWithMaker(context: Activity, url: String, mMap: HashMap<String, Any>?, waterMark: String, isLocalCamera: Boolean = false) {
            mMap?.let {
                // 拼接token
                it["token"] = LocationCache.getInstance().authorization
                // 拼接日期
                val instance = Calendar.getInstance()
                it["date"] = instance.timeInMillis
                it["menuCode"] = Ktx.CURRENT_ID
            }
            IntentBuilder.Builder()
                    .setData(Uri.parse(url))
                    .putExtra("KEY_INFO", mMap)
                    .putExtra("KEY_TAG", waterMark)
                    .putExtra("KEY_BOOLEAN", isLocalCamera)
                    .setClass(context, X5WebViewActivity::class.java)
                    .startActivity()
        }
    }

    private fun initUrl() {
        // Without intent data, url keeps the base server address and no parameters are added.
        intent.data?.let {
            // Any data containing "http" is taken as a full address; anything else is appended to
            // the base, e.g. data "page/list" gives the base address followed by "page/list".
            if (it.toString().contains("http")) {
                url = it.toString()
            } else {
                url += it.toString()
            }

            // The map carries the stamped token, date and menuCode, which UrlUtils.getUrlParam
            // merges into the query string.
            val mMap: HashMap<String, Any>? = intent.getSerializableExtra("KEY_INFO") as HashMap<String, Any>?
            url = UrlUtils.getUrlParam(url, mMap)
            // 不输出查询参数，其中含有登录token
            LogUtils.e("http url:${url?.substringBefore("?")}")
        }
    }

    /**
     * The order matters: the layout must exist before frame_holder is found, the web view must
     * exist before loadUrl, and initUrl must run before loadUrl because it sets url.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An exception while setting hardware acceleration is ignored, and the page still loads.
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                window.setFlags(
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)

            }
        } catch (e: Exception) {
        }

        setContentView(R.layout.activity_with_toolbar_layout)
        initViewModel(CommonViewModel::class.java)

        mViewParent = findViewById<ViewGroup>(R.id.frame_holder)
        initX5WebView()

        initUrl()
        val header = HashMap<String, String>()
        val cache = LocationCache.getInstance()
        val cookie = cache.authorization
        header["loginUserToken"] = cookie
        // Only this first load carries the loginUserToken header; loads started by onNewIntent do
        // not.
        mWebView!!.loadUrl(url, header)

        // Only the overload with rightButtonText supplies KEY_KEY1, so other screens show no right
        // button.
        if (!TextUtils.isEmpty(intent.getStringExtra("KEY_KEY1"))) {
            setToolbarRightText(intent.getStringExtra("KEY_KEY1"))
        }

        val mark = intent.getStringExtra("KEY_TAG")
        if (!TextUtils.isEmpty(mark)) {
            mWaterMark = mark
        }

        isLocalCamera = intent.getBooleanExtra("KEY_BOOLEAN", false)
    }

    /**
     * Assumes the screen was started by the overload that sets KEY_KEY2; without it the !! throws.
     */
    override fun onToolbarRightClicked() {
        val url = intent.getStringExtra("KEY_KEY2")!!
        val mMap = intent.getSerializableExtra("KEY_KEY3") as HashMap<String, Any>?
        X5WebViewActivity.startWebView(this, url, mMap)
    }

    /**
     * The bar is inserted at child index 1 of the app bar, just after its first child, and uses
     * the color_progressbar drawable.
     */
    private fun initProgressBar() {

        val appbar = findViewById<AppBarLayout>(R.id.appbar)

        mPageLoadingProgressBar = layoutInflater.inflate(R.layout.progressbar, appbar, false) as ProgressBar
        appbar.addView(mPageLoadingProgressBar, 1)
        mPageLoadingProgressBar?.progressDrawable = ContextCompat.getDrawable(this, R.drawable.color_progressbar)
    }

    private fun initX5WebView() {
        val act = this
        mWebView = X5WebView(act, null)
        mViewParent!!.addView(mWebView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))

        initProgressBar()
        // Returning false lets the web view load the link itself; returning true means it was
        // handed to the system browser, e.g. a page on one host linking to another host opens
        // outside the app.
        mWebView!!.webViewClient = object : WebViewClient() {
            // 外部页面用系统浏览器打开，拿不到原生接口
            override fun shouldOverrideUrlLoading(view: WebView?, target: String?): Boolean {
                if (target == null || isOwnPage(target)) return false
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(target)))
                return true
            }
        }
        // Downloads are not stored by the app; the URL is handed to whatever app handles
        // ACTION_VIEW.
        mWebView!!.setDownloadListener(MyDownLoadListener(act))

        mWebView!!.webChromeClient = object : com.tencent.smtt.sdk.WebChromeClient() {
            override fun onShowCustomView(view: View?, customViewCallback: com.tencent.smtt.export.external.interfaces.IX5WebChromeClient.CustomViewCallback?) {
            }

            // Tells the player the custom view is gone, then, if a video view is attached, swaps
            // it back for myNormalView in the same parent.
            override fun onHideCustomView() {
                if (callback != null) {
                    callback!!.onCustomViewHidden()
                    callback = null
                }

                if (myVideoView != null) {
                    val viewGroup = myVideoView!!.parent as ViewGroup
                    viewGroup.removeView(myVideoView)
                    viewGroup.addView(myNormalView)
                }
            }

            override fun onJsAlert(arg0: WebView?, arg1: String?, arg2: String?, arg3: JsResult?): Boolean {
                return super.onJsAlert(null, arg1, arg2, arg3)
            }

            override fun onJsConfirm(arg0: WebView?, arg1: String?, arg2: String?, arg3: JsResult?): Boolean {
                return super.onJsConfirm(arg0, arg1, arg2, arg3)
            }

            // A non-empty title extra always wins; otherwise the title comes from the current
            // history entry.
            override fun onReceivedTitle(webView: WebView?, s: String?) {
                super.onReceivedTitle(webView, s)
                var title = intent?.getStringExtra("title")
                if (TextUtils.isEmpty(title)) {
                    getWebTitle()
                } else {
                    setTitle(title!!)
                }
            }

            var myNormalView: View? = null
            var myVideoView: View? = null
            var callback: com.tencent.smtt.export.external.interfaces.IX5WebChromeClient.CustomViewCallback? = null

            // The bar is shown and updated while progress is below 100 and hidden once it reaches
            // 100.
            override fun onProgressChanged(p0: WebView?, p1: Int) {
                super.onProgressChanged(p0, p1)
                if (mPageLoadingProgressBar != null && p1 != 100) {
                    mPageLoadingProgressBar!!.visibility = View.VISIBLE
                    mPageLoadingProgressBar!!.progress = p1
                } else if (mPageLoadingProgressBar != null) {
                    mPageLoadingProgressBar!!.visibility = View.GONE
                }
            }
        }

        // JavaScript must stay enabled for the "js" bridge and the getAddress and getFileUrl calls
        // to work.
        val webSetting = mWebView!!.settings
        webSetting.allowFileAccess = true
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSetting.setSupportZoom(true)
        webSetting.builtInZoomControls = true
        webSetting.useWideViewPort = true
        webSetting.setSupportMultipleWindows(false)
        webSetting.setAppCacheEnabled(true)
        webSetting.domStorageEnabled = true
        webSetting.javaScriptEnabled = true
        webSetting.setGeolocationEnabled(true)
        // Cache, database and geolocation data go to app-private directories that getDir creates
        // when missing.
        webSetting.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)

        webSetting.setAppCachePath(getDir("appcache", 0).path)
        webSetting.databasePath = getDir("databases", 0).path
        webSetting.setGeolocationDatabasePath(getDir("geolocation", 0).path)
        webSetting.pluginState = WebSettings.PluginState.ON_DEMAND
        // Registered after the settings so the bridge is in place before onCreate loads the first
        // page.
        setJSNativeFunctions()
    }

    /**
     * When there is no current history entry the screen title is left unchanged.
     */
    private fun getWebTitle() {
        val webBackForwardList = mWebView!!.copyBackForwardList()
        val webHistoryItem = webBackForwardList.currentItem
        if (webHistoryItem != null) {
            setTitle(webHistoryItem.title)
        }
    }

    /**
     * Steps back through web history first; only at the first page does it finish, returning
     * RESULT_OK to the caller.
     */
    override fun onBackPressed() {
        hideKeyboard()
        if (mWebView != null) {
            if (mWebView!!.canGoBack()) {
                mWebView!!.goBack()
                return
            }
        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Applies the same history handling to the hardware back key; at the first page the key falls
     * through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null) {
                if (mWebView!!.canGoBack()) {
                    mWebView!!.goBack()
                    return true
                }
            }
            return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The new address is loaded as given, without initUrl's base prefix, parameters or token
     * header, and the activity's intent and extras stay those of the first start.
     */
    override fun onNewIntent(intent: Intent?) {
        if (intent != null && mWebView != null && intent.data != null) {
            mWebView!!.loadUrl(intent.data!!.toString())
        }
    }

    override fun onDestroy() {
        if (mWebView != null) {
            // Destroyed before super.onDestroy so the web view is released while the activity
            // still exists.
            mWebView!!.destroy()
        }
        if (null != mWebView) {
        }
        super.onDestroy()
    }

    /**
     * Logs each download's details and opens its URL with ACTION_VIEW from the context it was
     * built with.
     */
    class MyDownLoadListener : com.tencent.smtt.sdk.DownloadListener {
        private var context: Context

        constructor(
                context: Context) {
            this.context = context
        }

        override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
            Log.i("tag", "url=$url")
            Log.i("tag", "userAgent=$userAgent")
            Log.i("tag", "contentDisposition=$contentDisposition")
            Log.i("tag", "mimetype=$mimetype")
            Log.i("tag", "contentLength=$contentLength")
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(intent)
        }
    }

    private fun setJSNativeFunctions() {
        // Exposes this activity to page scripts as "js"; only methods marked @JavascriptInterface
        // are reachable from the page.
        mWebView!!.addJavascriptInterface(this, "js")
    }


    /**
     * Same-host pages open in a new screen with an empty map, which startWebView stamps with
     * token, date and menuCode.
     */
    @JavascriptInterface
    fun onJsJumpWithUrl(url: String) {
        LogUtils.e("onJsJumpWithUrl1:$url")
        // 登录token只带给本页面所在的服务器，外部地址交给系统浏览器
        if (isOwnPage(url)) {
            X5WebViewActivity.startWebView(activity, url, Maps.newHashMap())
        } else {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    /**
     * A relative address is joined to the base server, as initUrl does; a full one must be on the
     * host of the page that this screen opened.
     */
    private fun isOwnPage(target: String) = !target.contains("http") || Uri.parse(target).host == Uri.parse(url).host


    /**
     * Wraps the single image URL in a one-item list and opens the viewer at index 0.
     */
    @JavascriptInterface
    fun openImage(img: String) {
        val imgArray = arrayOf(img)
        ShowImagesActivity.startActivity(mWebView!!, Lists.newArrayList(*imgArray), 0)
    }

    @JavascriptInterface
    fun getLocalLocation() {
        // Stops the location query after the first callback, so each call from the page returns at
        // most one result.
        QueryLocUtil.getInstance(this).queryLoc(object : Action1<BDLocation> {
            override fun call(location: BDLocation?) {
                QueryLocUtil.getInstance(this@X5WebViewActivity).stop()
                // A null location sends nothing back, so the page's getAddress is never called.
                if (location == null) {
                    return
                }
                // Builds "longitude,latitude,address", e.g. 116.4, 39.9 and an address string
                // become "116.4,39.9,<address>", passed to getAddress in single quotes.
                val address = location.longitude.toString() + "," + location.latitude + "," + location.addrStr
                mWebView?.evaluateJavascript("javaScript:getAddress('${address}')", ValueCallback<String> { })
            }
        })
    }

    /**
     * The type from the page doubles as the request code that onActivityResult switches on; 2084
     * opens a PDF picker, any other value an image picker.
     */
    @JavascriptInterface
    fun chooseLocalFile(type: Int) {
        if (mWebView != null) {
            // Posted to the web view so the picker is started from the main thread.
            mWebView!!.post {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = if (type == 2084) "application/pdf" else "image/*"
                startActivityForResult(intent, type)
            }
        }
    }

    @JavascriptInterface
    fun finishPage() {
        if (mWebView != null) {
            mWebView!!.post { }
        }
        finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed pickers are ignored, so the page receives no getFileUrl call.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 2082 && resultCode == Activity.RESULT_OK) {
            val path: String = PhotoUtil.getPath(activity, mUri)!!
            // 对图片进行压缩和加水印
            compressImage(path)
        } else if (requestCode == 2083 && data != null) {
            // Request codes 2083 and 201 both read the picked content URI and send it through
            // compressImage.
            val uri = data.data
            val path = PhotoUtil.getPath(activity, uri)!!
            compressImage(path)
        } else if (requestCode == 2084 && data != null) {
            val uri = data.data
            // The PDF is resolved to a real file, and an empty path skips the upload.
            val file = FileInfoUtils.uri2FileReal(uri)
            val path = file.absolutePath
            if (!TextUtils.isEmpty(path)) uploadFile(path)
        } else if (requestCode == 201 && data != null) {
            val uri = data.data
            val path = PhotoUtil.getPath(activity, uri)!!
            compressImage(path)
        }
    }

    // 压缩和加水印
    private fun compressImage(path: String) {
        // The progress view shown here is dismissed in the upload callback.
        showProgressView()

        // Draws mWaterMark onto the image, then saves it as a JPEG at quality 50 in a temporary
        // path named using the current user's username, so Global.user must be set.
        val markBitmap = ImageHandleUtils.markImageWithBg(path, mWaterMark, this)
        val tempUploadImagePath = ImageHandleUtils.getTempUploadImagePath(Global.user!!.username, ".jpg")
        ImageHandleUtils.bitmap2Bytes(markBitmap, 50, tempUploadImagePath)
        uploadImage(tempUploadImagePath)
    }

    private fun uploadImage(path: String) {
        Log.e("测试图片", path)
        // The callback turns the results into their imgUrl values joined by commas, e.g. two
        // uploads give "u1,u2", and passes that string in double quotes to the page's getFileUrl.
        mViewModel.imageUploadAndDelete(arrayListOf(path), true, Action1 {
            dismissProgressView()
            val imgUrls = it.map {
                it.imgUrl
            }
            val join = StringUtils.join(imgUrls, ",")
            mWebView?.evaluateJavascript("javaScript:getFileUrl(\"${join}\")", ValueCallback<String> { })
        })
    }

    private fun uploadFile(path: String) {
        // The PDF is first copied into the upload directory with a ".pdf" suffix, and that copy is
        // what filePdfUpload sends.
        val uploadFilePath = ImageHandleUtils.copyFilesToUploadDir3(arrayListOf(path), ".pdf")
        mViewModel.filePdfUpload(uploadFilePath, true, Action1 {
            dismissProgressView()
            val imgUrls = it.map {
                it.imgUrl
            }
            val join = StringUtils.join(imgUrls, ",")
            mWebView?.evaluateJavascript("javaScript:getFileUrl(\"${join}\")", ValueCallback<String> { })
        })
    }


}
