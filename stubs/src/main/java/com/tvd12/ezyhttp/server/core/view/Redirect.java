// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.server.core.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.http.Cookie;

/**
 * A 302 answer: the URI (with the parameters added to its query), the cookies to set, and
 * attributes kept for the next request of the same client (read there with
 * RequestArguments.getRedirectionAttribute).
 */
public class Redirect {

    private final String uri;
    private final List<Cookie> cookies;
    private final Map<String, Object> attributes;
    private final Map<String, Object> parameters;

    protected Redirect(Builder builder) {
        this.uri = builder.uri;
        this.cookies = Collections.unmodifiableList(new ArrayList<>(builder.cookies));
        this.attributes = Collections.unmodifiableMap(new LinkedHashMap<>(builder.attributes));
        this.parameters = Collections.unmodifiableMap(new LinkedHashMap<>(builder.parameters));
    }

    public static Redirect to(String uri) {
        return builder().uri(uri).build();
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getUri() {
        return uri;
    }

    public List<Cookie> getCookies() {
        return cookies;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public static class Builder {
        private String uri = "/";
        private final List<Cookie> cookies = new ArrayList<>();
        private final Map<String, Object> attributes = new LinkedHashMap<>();
        private final Map<String, Object> parameters = new LinkedHashMap<>();

        public Builder uri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder addCookie(Cookie cookie) {
            cookies.add(cookie);
            return this;
        }

        public Builder addAttribute(String name, Object value) {
            attributes.put(name, value);
            return this;
        }

        public Builder addParameter(String name, Object value) {
            parameters.put(name, value);
            return this;
        }

        public Redirect build() {
            return new Redirect(this);
        }
    }
}
