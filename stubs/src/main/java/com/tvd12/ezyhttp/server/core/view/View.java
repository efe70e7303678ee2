// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.server.core.view;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.http.Cookie;

/**
 * A page: a template name (templates/NAME.html on the program's classpath), its variables and the
 * cookies to set with it. The variable "ezyLang", when set, picks the language of the messages.
 */
public class View {

    private final String template;
    private final Map<String, Object> variables;
    private final List<Cookie> cookies;

    protected View(Builder builder) {
        this.template = builder.template;
        this.variables = Collections.unmodifiableMap(new HashMap<>(builder.variables));
        this.cookies = Collections.unmodifiableList(new ArrayList<>(builder.cookies));
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getTemplate() {
        return template;
    }

    public Map<String, Object> getVariables() {
        return variables;
    }

    public List<Cookie> getCookies() {
        return cookies;
    }

    public static class Builder {
        private String template;
        private final Map<String, Object> variables = new HashMap<>();
        private final List<Cookie> cookies = new ArrayList<>();

        public Builder template(String template) {
            this.template = template;
            return this;
        }

        public Builder addVariable(String name, Object value) {
            variables.put(name, value);
            return this;
        }

        public Builder addVariables(Map<String, ?> variables) {
            this.variables.putAll(variables);
            return this;
        }

        /**
         * Adds the values to the list variable of that name, making the list when absent.
         */
        @SuppressWarnings("unchecked")
        public Builder appendValuesToVariable(String name, Collection<?> values) {
            Object current = variables.get(name);
            List<Object> list = new ArrayList<>();
            if (current instanceof Collection) {
                list.addAll((Collection<Object>) current);
            }
            list.addAll(values);
            variables.put(name, list);
            return this;
        }

        public Builder addCookie(Cookie cookie) {
            cookies.add(cookie);
            return this;
        }

        public View build() {
            return new View(this);
        }
    }
}
