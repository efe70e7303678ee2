// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.client.request;

/**
 * An HTTP GET request whose answer is JSON.
 */
public class GetRequest implements Request {

    private String url;
    private RequestEntity entity;
    private Class<?> responseType;

    public GetRequest setURL(String url) {
        this.url = url;
        return this;
    }

    public GetRequest setEntity(RequestEntity entity) {
        this.entity = entity;
        return this;
    }

    public GetRequest setResponseType(Class<?> responseType) {
        this.responseType = responseType;
        return this;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public String getURL() {
        return url;
    }

    @Override
    public RequestEntity getEntity() {
        return entity;
    }

    @Override
    public Class<?> getResponseType() {
        return responseType;
    }
}
