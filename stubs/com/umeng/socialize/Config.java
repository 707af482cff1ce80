/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.Config): the SDK's global switches.
 * Only the members the app uses.
 */
package com.umeng.socialize;

public class Config {

    /** 调试开关 */
    public static boolean DEBUG = false;
}
