/*
 * Stand-in for org.xutils.http.HttpMethod (xUtils3): the request methods the app uses.
 */
package org.xutils.http;

public enum HttpMethod {
    GET("GET"),
    POST("POST"),
    DELETE("DELETE");

    private final String value;

    HttpMethod(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /** Methods that send their body parameters in the request body (the others in the query string). */
    public static boolean permitsRequestBody(HttpMethod method) {
        return method == POST || method == DELETE;
    }
}
