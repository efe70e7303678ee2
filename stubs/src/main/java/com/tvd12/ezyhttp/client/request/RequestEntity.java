// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.client.request;

import com.tvd12.ezyhttp.core.data.MultiValueMap;

/**
 * The headers and the body of a request. The body, when not null, is sent as JSON.
 */
public class RequestEntity {

    private final MultiValueMap headers;
    private final Object body;

    protected RequestEntity(MultiValueMap headers, Object body) {
        this.headers = headers;
        this.body = body;
    }

    public static Builder builder() {
        return new Builder();
    }

    public MultiValueMap getHeaders() {
        return headers;
    }

    public Object getBody() {
        return body;
    }

    public static class Builder {

        private final MultiValueMap.Builder headers = MultiValueMap.builder();
        private Object body;

        protected Builder() {}

        /**
         * Sets a header; a null value means the header is not sent.
         */
        public Builder header(String name, String value) {
            headers.setValue(name, value);
            return this;
        }

        public Builder body(Object body) {
            this.body = body;
            return this;
        }

        public RequestEntity build() {
            return new RequestEntity(headers.build(), body);
        }
    }
}
