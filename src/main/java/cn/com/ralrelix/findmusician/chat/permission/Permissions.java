/*
 * Three package-private outcomes of a permission check, visible only inside this package.
 */
package cn.com.ralrelix.findmusician.chat.permission;

/**
 * 权限
 *
 */

enum Permissions {

    GRANTED, // 用户授予了必要的权限
    DENIED, // 用户拒绝了一个或者多个必要的权限,但是没有勾选“不再提醒”(这里的权限指的是peimissionArray)
    NOT_FOUND // 用户拒绝了一个或者多个必要的权限（权限必须在AndroidManifest.xml中指定）并且勾选了“不再提醒”。这时候我们需要跳转的应用详情让用户手动授予权限
}
