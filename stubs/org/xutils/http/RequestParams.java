/*
 * Stand-in for org.xutils.http.RequestParams (xUtils3): the url and the body of a request.
 * A body content (JSON when setAsJsonContent(true)) wins over body parameters, which go
 * form-urlencoded. See org.xutils.HttpManager.
 */
package org.xutils.http;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private final String uri;
    private boolean asJsonContent = false;
    private String bodyContent;
    private final List<Map.Entry<String, String>> bodyParams = new ArrayList<Map.Entry<String, String>>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setAsJsonContent(boolean asJsonContent) {
        this.asJsonContent = asJsonContent;
    }

    public boolean isAsJsonContent() {
        return asJsonContent;
    }

    public void setBodyContent(String content) {
        this.bodyContent = content;
    }

    public String getBodyContent() {
        return bodyContent;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleEntry<String, String>(name, value));
    }

    /** Body parameters in order. */
    public List<Map.Entry<String, String>> getBodyParams() {
        return bodyParams;
    }
}
