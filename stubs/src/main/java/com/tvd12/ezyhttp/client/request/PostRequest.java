// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.client.request;

/**
 * An HTTP POST request whose answer is JSON.
 */
public class PostRequest implements Request {

    private String url;
    private RequestEntity entity;
    private Class<?> responseType;

    public PostRequest setURL(String url) {
        this.url = url;
        return this;
    }

    public PostRequest setEntity(RequestEntity entity) {
        this.entity = entity;
        return this;
    }

    public PostRequest setResponseType(Class<?> responseType) {
        this.responseType = responseType;
        return this;
    }

    @Override
    public String getMethod() {
        return "POST";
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
