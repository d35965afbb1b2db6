/*
 * Builds the OkHttp Request for a call from the fields inherited from BaseRequest, choosing how
 * the body is encoded from restMethodEnum. POST_FORM sends bodyMap as form fields, POST and PUT
 * send bodyObj as JSON unless a requestBody was preset, and GET appends urlParam to the url. Every
 * branch first adds the common headers and then copies headerObj into the request builder. The
 * companion's builder() is the entry point: it sets https off and the default connect time, and
 * replaceHeadUrlByConfig points requests at baseDefaultUrl.
 */
package com.biz.crm.net

import android.text.TextUtils
import com.biz.crm.config.baseDefaultUrl
import com.biz.http.BaseRequest
import com.biz.http.ResponseJson
import com.biz.http.RestMethodEnum
import com.biz.util.LogUtil
import com.biz.util.MathUtil
import com.biz.util.Utils
import java.math.BigDecimal
import java.text.DecimalFormat
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import rx.Observable

/**
 * 网络请求封装到该类中
 */
class RestRequest<T> : BaseRequest<T>() {
    /**
     * Uses the configured baseDefaultUrl as the head URL of every request of this class.
     */
    public override fun replaceHeadUrlByConfig() {
        headUrl(baseDefaultUrl)
    }

    /**
     * Returns null for any restMethodEnum other than POST_FORM, POST, PUT or GET, because request
     * is only assigned inside those branches.
     */
    public override fun getOKHttpRequest(): Request? {
        var request: Request? = null
        // 默认添加公共头
        addHeaderCommonPara()
        // Identity comparison (===) works here because enum constants are singletons.
        if (restMethodEnum === RestMethodEnum.POST_FORM) {
            val builder = FormBody.Builder()
            // 添加参数的方法  -->  重要
            for ((key, value) in bodyMap) {
                // Each value is sent as its toString() text, so an Int 5 becomes the form field
                // "5"; keys cannot repeat because they come from a map.
                builder.add(key, value.toString())
            }
            val body = builder.build()
            val headerBuilder = Request.Builder()
            if (!headerObj.isEmpty()) {
                for ((key, value1) in headerObj) {
                    // Header values are cast to String, so a non-String value in headerObj throws
                    // ClassCastException and no request is built.
                    headerBuilder.addHeader(key, value1 as String)
                }
            }
            if (requestBody != null) {
                requestBody = requestBody
            }
            // In this branch the form body built from bodyMap is the body that gets posted.
            request = headerBuilder
                .url(this.url)
                .post(body)
                .build()
        } else if (restMethodEnum === RestMethodEnum.POST || restMethodEnum === RestMethodEnum.PUT) {
            val bodyJson = bodyObj
            var body =
                if (TextUtils.isEmpty(bodyJson)) RequestBody.create(MEDIA_JSON, ByteArray(0)) else {
                    LogUtil.print("POST json:$bodyJson")
                    RequestBody.create(MEDIA_JSON, bodyJson!!)
                }
            val headerBuilder = Request.Builder()
            if (!headerObj.isEmpty()) {
                for ((key, value1) in headerObj) {
                    headerBuilder.addHeader(key, value1 as String)
                }
            }
            // A preset requestBody replaces the JSON body built from bodyObj, including its media
            // type.
            if (requestBody != null) {
                body = requestBody!!
            }
            // POST and PUT share the same headers and body and differ only in the HTTP verb.
            request =
                if (restMethodEnum === RestMethodEnum.POST) headerBuilder.url(this.url).post(body).build() else headerBuilder.url(
                    this.url
                ).put(body).build()
        } else if (restMethodEnum === RestMethodEnum.GET) {
            val headerBuilder = Request.Builder()
            if (!headerObj.isEmpty()) {
                for ((key, value1) in headerObj) {
                    headerBuilder.addHeader(key, value1 as String)
                }
            }
            // urlParam is concatenated raw, so it must already carry its own "?" and encoding; for
            // example ".../list" plus "?page=1" gives ".../list?page=1".
            request = headerBuilder.url(this.url + urlParam)
                .get()
                .build()
            LogUtil.print("get url:" + this.url + urlParam)
        }
        return request
    }


    override fun userId(userId: Any): BaseRequest<T> {
        val request = super.userId(userId)
        return request
    }

    override fun getParaPublic(): Map<String, Any> {
        try {
            if (userId != null && !TextUtils.isEmpty(userId.toString())) {
                val longValue = Utils.getLong(userId.toString())
                if (longValue < 0) {
                } else if (longValue == 0L) {
                } else {
                }
            }
        } catch (e: Exception) {
        }

        return paraPublic
    }

    override fun requestJson(): Observable<T> {
        return super.requestJson().map { t ->
            if (t is ResponseJson<*>) {
                val json = t as ResponseJson<*>
            }
            t
        }
    }

    companion object {
        /**
         * Shared JSON media type for all POST and PUT bodies built from bodyObj, including the
         * empty body.
         */
        val MEDIA_JSON = MediaType.parse("application/json; charset=utf-8")

        /**
         * Callers use this factory instead of the constructor. The request starts with https off
         * and the default connect time, and callers then configure it through the BaseRequest
         * setters.
         */
        fun <T> builder(): BaseRequest<T> {
            val request = RestRequest<T>()
            request.https(false)
            request.setDefaultConnectTime()
            return request
        }

        private fun compareBegin(price1: Double, price2: Double): Boolean {
            val df = DecimalFormat("0.00")
            val bgi1 = BigDecimal(df.format(price1))
            val bgi2 = BigDecimal(price2)
            return MathUtil.compareBegin(bgi1, bgi2)
        }
    }
}
