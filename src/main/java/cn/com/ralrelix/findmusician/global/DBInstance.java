/*
 * Lazily created holder, shared across the process, for the last home page data. getInstance is
 * synchronized but the data accessors are not. The data is an untyped Object that callers must
 * cast.
 */
package cn.com.ralrelix.findmusician.global;

/**
 * 内存中保存最近一次的首页数据, 无网络时由 RequestLocal 取出
 */
public class DBInstance {
    private static DBInstance instance;
    private Object homeData;

    public static synchronized DBInstance getInstance() {
        if (instance == null) {
            instance = new DBInstance();
        }
        return instance;
    }

    public Object getHomeData() {
        return homeData;
    }

    public void setHomeData(Object homeData) {
        this.homeData = homeData;
    }
}
