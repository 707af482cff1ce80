/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.shareboard.SnsPlatform): one entry of the
 * share board (the app only collects them).
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
