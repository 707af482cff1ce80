package cn.com.ralrelix.findmusician.http;

public interface CallBackListener {

    /**
     * 当请求完成，已经得到处理，请求成功并且返回200
     *
     * @param response 服务器的返回
     */
    void onSuccess(Object response);

    /**
     * 请求完成，返回成功时，不一定成功，只要服务器有返回就是成功的
     */
    void onFinished();

    /**
     * 请求错误，网络发生错误时调用，最为显示信息到屏幕上，有网络问题也有接口问题，相信你正确的处理出现的错误
     *
     * @param e       身出的异常
     * @param isOnSub true：是在子线程中得到的错误 、 false：是在主线程中得到的错误
     */
    void onError(Throwable e, boolean isOnSub);
}
