/*
 * Chained request builder: collects the path, body fields or body object, headers, public
 * parameters, method and the Gson type of the reply. requestJson() returns a cold Observable that
 * runs the call on the subscribing thread with one shared OkHttpClient and parses the body with
 * GsonUtil. Subclasses choose the head url and build the OkHttp Request from the fields.
 */
package com.biz.http;

import android.text.TextUtils;

import com.biz.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;

public abstract class BaseRequest<T> {
    /** Header that carries LocationCache's authorization, the same one the web views send. */
    private static final String HEADER_TOKEN = "loginUserToken";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    protected RestMethodEnum restMethodEnum = RestMethodEnum.POST;
    protected Map<String, Object> bodyMap = new LinkedHashMap<>();
    protected Map<String, Object> headerObj = new LinkedHashMap<>();
    protected Map<String, Object> paraPublic = new LinkedHashMap<>();
    protected RequestBody requestBody;
    /** Full url (head url + path + public parameters), set when the call runs. */
    protected String url;
    /** Query string of bodyMap for GET, starting with "?" or "&". */
    protected String urlParam = "";
    protected Object userId;

    private String headUrl = "";
    private String path = "";
    private Object bodyEntity;
    private boolean json;
    private boolean https;
    private long connectTime;
    private long readTime;
    private Type toJsonType;

    protected abstract void replaceHeadUrlByConfig();

    protected abstract Request getOKHttpRequest();

    public BaseRequest<T> url(String url) {
        this.path = url;
        return this;
    }

    public BaseRequest<T> addBody(String key, Object value) {
        bodyMap.put(key, value);
        return this;
    }

    public BaseRequest<T> addBody(Map<String, ?> map) {
        if (map != null) bodyMap.putAll(map);
        return this;
    }

    /** The whole object becomes the JSON body; a String is sent as is when isJson(true). */
    public BaseRequest<T> addBody(Object body) {
        this.bodyEntity = body;
        return this;
    }

    public BaseRequest<T> isJson(boolean json) {
        this.json = json;
        return this;
    }

    public BaseRequest<T> addPublicPara(String key, Object value) {
        paraPublic.put(key, value);
        return this;
    }

    public BaseRequest<T> addHeader(String key, String value) {
        headerObj.put(key, value);
        return this;
    }

    public BaseRequest<T> restMethod(RestMethodEnum method) {
        this.restMethodEnum = method;
        return this;
    }

    public BaseRequest<T> setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public BaseRequest<T> setToJsonType(Type type) {
        this.toJsonType = type;
        return this;
    }

    public BaseRequest<T> userId(Object userId) {
        this.userId = userId;
        return this;
    }

    /** Use https for the head url when true. */
    public BaseRequest<T> https(boolean https) {
        this.https = https;
        return this;
    }

    public BaseRequest<T> connectTime(long millis) {
        this.connectTime = millis;
        return this;
    }

    public BaseRequest<T> readTime(long millis) {
        this.readTime = millis;
        return this;
    }

    public BaseRequest<T> setDefaultConnectTime() {
        connectTime = 15000;
        readTime = 30000;
        return this;
    }

    protected BaseRequest<T> headUrl(String headUrl) {
        this.headUrl = headUrl == null ? "" : headUrl;
        return this;
    }

    protected Map<String, Object> getParaPublic() {
        return paraPublic;
    }

    protected void addHeaderCommonPara() {
        String token = LocationCache.getInstance().getAuthorization();
        if (!TextUtils.isEmpty(token)) headerObj.put(HEADER_TOKEN, token);
    }

    /** JSON text of the body object if one was given, else of bodyMap; "" when both are empty. */
    protected String getBodyObj() {
        if (bodyEntity != null) {
            return json && bodyEntity instanceof String ? (String) bodyEntity : GsonUtil.toJson(bodyEntity);
        }
        return bodyMap.isEmpty() ? "" : GsonUtil.toJson(bodyMap);
    }

    /** Sends to the head url set by replaceHeadUrlByConfig. */
    public Observable<T> requestJson() {
        replaceHeadUrlByConfig();
        return call();
    }

    /** Sends to the given head url instead of the configured one. */
    public Observable<T> requestJson(String headUrl) {
        headUrl(headUrl);
        return call();
    }

    /** Same call as requestJson(String), used by the services that answer with ResponseJson2. */
    public Observable<T> requestJson2(String headUrl) {
        return requestJson(headUrl);
    }

    private Observable<T> call() {
        return Observable.fromCallable(this::execute);
    }

    private T execute() throws IOException {
        String head = https && headUrl.startsWith("http://") ? "https://" + headUrl.substring(7) : headUrl;
        String base = join(head, path);
        url = base + query(getParaPublic(), base.contains("?"));
        urlParam = query(bodyMap, url.contains("?"));
        Request request = getOKHttpRequest();
        if (request == null) throw new IOException("Unsupported method " + restMethodEnum);
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(connectTime, TimeUnit.MILLISECONDS)
                .readTimeout(readTime, TimeUnit.MILLISECONDS)
                .build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) return errorOf(response.code(), text);
            return GsonUtil.fromJson(text, toJsonType);
        }
    }

    /**
     * A non-2xx reply becomes an error envelope of the requested type, with the server's
     * ResponseErrorJson message when the body has one, else the HttpResponseCode message.
     */
    @SuppressWarnings("unchecked")
    private T errorOf(int httpCode, String text) throws IOException {
        String code = String.valueOf(httpCode);
        String msg = HttpResponseCode.FAILURE_CODE.msg;
        for (HttpResponseCode c : HttpResponseCode.values()) {
            if (c.code.equals(code)) msg = c.msg;
        }
        try {
            ResponseErrorJson error = GsonUtil.fromJson(text, ResponseErrorJson.class);
            if (error != null && !TextUtils.isEmpty(error.message)) msg = error.message;
        } catch (RuntimeException ignored) {
            // not a JSON error body
        }
        Class<?> raw = TypeToken.get(toJsonType).getRawType();
        if (raw == ResponseJson.class) return (T) new ResponseJson<>(msg, code);
        if (raw == ResponseJson2.class) return (T) new ResponseJson2<>(msg, code);
        if (raw == ResponseListJson.class) return (T) new ResponseListJson<>(msg, code);
        throw new IOException(code + " " + msg);
    }

    private static String join(String head, String path) {
        if (path == null || path.isEmpty()) return head;
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        if (head.endsWith("/") && path.startsWith("/")) return head + path.substring(1);
        if (!head.isEmpty() && !head.endsWith("/") && !path.startsWith("/")) return head + "/" + path;
        return head + path;
    }

    private static String query(Map<String, Object> map, boolean hasQuery) throws UnsupportedEncodingException {
        if (map == null || map.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            sb.append(sb.length() == 0 ? (hasQuery ? "&" : "?") : "&")
                    .append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(e.getValue() == null ? "" : URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }
}
