/*
 * Single shared helper that turns a URL, a RequestParams object, or a method plus a form map into
 * a request and routes the outcome to a CallBackListener. Every request method wraps the listener
 * with getCallback, which forwards success, error and finish one to one. The listener therefore
 * receives the raw response string.
 */
package cn.com.ralrelix.findmusician.http;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求：通过 xUtils 发请求，返回的内容(字符串)交给 CallBackListener，回调在主线程
 */
public class HttpTask {

    private static HttpTask instance;

    private HttpTask() {
    }

    /**
     * Creation is lazy and synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized HttpTask getInstance() {
        if (instance == null) {
            instance = new HttpTask();
        }
        return instance;
    }

    /**
     * GET 请求，onSuccess 得到返回的字符串
     */
    public void get(String url, CallBackListener callBackListener) {
        x.http().get(new RequestParams(url), getCallback(callBackListener));
    }

    /**
     * POST 请求
     */
    public void post(RequestParams requestParams, CallBackListener callBackListener) {
        x.http().post(requestParams, getCallback(callBackListener));
    }

    /**
     * 指定请求方式的请求
     */
    public void request(HttpMethod method, String url, Map<String, String> params, CallBackListener callBackListener) {
        x.http().request(method, requstParameter(url, params), getCallback(callBackListener));
    }

    /**
     * 组装请求参数: 地址和表单参数
     */
    public RequestParams requstParameter(String url, Map<String, String> params) {
        RequestParams requestParams = new RequestParams(url);
        // Each map entry becomes a body parameter, and String.valueOf turns a null key or value
        // into the text "null". Example: a map holding uid=5 adds uid=5 to the form body.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.addBodyParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        return requestParams;
    }

    private Callback.CommonCallback<String> getCallback(final CallBackListener callBackListener) {
        return new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBackListener.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                callBackListener.onFinished();
            }
        };
    }
}
