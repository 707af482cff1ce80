/*
 * Fixed user id and picture address kept as shared test values.
 */
package cn.com.ralrelix.findmusician.constants;

public class TestConstants {
    public static String uid = "10019";
    public static String PIC_URL = "http://imgm.photophoto.cn/015/032/004/0320040346.jpg";
}
