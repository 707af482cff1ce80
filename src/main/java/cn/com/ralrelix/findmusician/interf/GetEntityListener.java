/*
 * Callback contract with three methods: an untyped entity result, an error with a cache flag, and
 * completion.
 */
package cn.com.ralrelix.findmusician.interf;

/**
 * 获取数据的接口,用来接收请求网络后返回的数据
 */
public interface GetEntityListener {
    void getDataEntity(Object entity);

    void getDataEntityError(Throwable error, boolean isOnCache);

    void getDataEntityFinish();
}
