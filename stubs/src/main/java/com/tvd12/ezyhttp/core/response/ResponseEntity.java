// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.core.response;

/**
 * A handler's answer: a status, an optional content type and an optional body. A body is written
 * as JSON unless the content type says otherwise (then a String or byte[] is written as it is).
 */
public class ResponseEntity {

    private final int status;
    private final String contentType;
    private final Object body;

    protected ResponseEntity(Builder builder) {
        this.status = builder.status;
        this.contentType = builder.contentType;
        this.body = builder.body;
    }

    public static ResponseEntity noContent() {
        return status(204).build();
    }

    public static ResponseEntity ok(Object body) {
        return builder().body(body).build();
    }

    public static Builder status(int status) {
        return builder().status(status);
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getStatus() {
        return status;
    }

    public String getContentType() {
        return contentType;
    }

    public Object getBody() {
        return body;
    }

    public static class Builder {
        private int status = 200;
        private String contentType;
        private Object body;

        public Builder status(int status) {
            this.status = status;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder body(Object body) {
            this.body = body;
            return this;
        }

        public ResponseEntity build() {
            return new ResponseEntity(this);
        }
    }
}
