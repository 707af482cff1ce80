/*
 * Stand-in for org.xutils.http.HttpMethod (xUtils3): the request methods the app uses.
 */
package org.xutils.http;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
