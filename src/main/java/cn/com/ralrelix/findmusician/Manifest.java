/*
 * Exposes the package-scoped JPush message permission name as a constant.
 */
package cn.com.ralrelix.findmusician;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "cn.com.ralrelix.findmusician.permission.JPUSH_MESSAGE";
  }
}
