// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.server.boot;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyfox.bean.ValueConverter;
import com.tvd12.ezyfox.reflect.EzyClass;
import com.tvd12.ezyhttp.core.constant.HttpMethod;
import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;
import com.tvd12.ezyhttp.core.exception.HttpRequestException;
import com.tvd12.ezyhttp.core.net.URIBuilder;
import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.core.util.Locales;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Async;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoDelete;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.DoPost;
import com.tvd12.ezyhttp.server.core.annotation.DoPut;
import com.tvd12.ezyhttp.server.core.annotation.PathVariable;
import com.tvd12.ezyhttp.server.core.annotation.RequestBody;
import com.tvd12.ezyhttp.server.core.annotation.RequestCookie;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;
import com.tvd12.ezyhttp.server.core.annotation.TryCatch;
import com.tvd12.ezyhttp.server.core.handler.RequestInterceptor;
import com.tvd12.ezyhttp.server.core.handler.RequestParameterResolver;
import com.tvd12.ezyhttp.server.core.handler.RequestURIDecorator;
import com.tvd12.ezyhttp.server.core.handler.UnhandledErrorHandler;
import com.tvd12.ezyhttp.server.core.manager.FeatureURIManager;
import com.tvd12.ezyhttp.server.core.manager.RequestURIManager;
import com.tvd12.ezyhttp.server.core.request.RequestArguments;
import com.tvd12.ezyhttp.server.core.view.Redirect;
import com.tvd12.ezyhttp.server.core.view.View;
import com.tvd12.ezyhttp.server.core.view.ViewContext;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.servlet.AsyncContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The one servlet: matches a request to a controller method, resolves its parameters, calls it
 * and writes what it returns.
 *
 * <p>Routes: @Controller value + @DoGet/@DoPost/@DoPut/@DoDelete value (or uri), normalized, then
 * passed through every RequestURIDecorator bean. A template segment {x} matches one path segment;
 * routes with fewer variables are tried first. @PathVariable parameters take the variables in
 * template order (their names do not matter).
 *
 * <p>Results: ResponseEntity, View (Thymeleaf), Redirect (302, cookies, flash attributes in the
 * HTTP session, query parameters), null/void (nothing more), anything else as JSON.
 *
 * <p>Errors: a @TryCatch method of the controller whose classes cover the exception answers it;
 * otherwise an HttpRequestException (Http*Exception) gives its status with its data as JSON;
 * anything else gives 500 and, like a request with no route (404), goes to the
 * UnhandledErrorHandler bean when there is one.
 */
final class RequestDispatcher extends HttpServlet {

    static final String ATTRIBUTE_MATCHED_URI = "ezyAttributeMatchedURI";
    private static final String SESSION_REDIRECTION_ATTRIBUTES = "ezyRedirectionAttributes";
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(RequestDispatcher.class);

    private final transient ObjectMapper objectMapper;
    private final transient ViewContext viewContext;
    private final transient List<RequestInterceptor> interceptors;
    private final transient List<RequestParameterResolver> parameterResolvers;
    private final transient UnhandledErrorHandler errorHandler;
    private final transient Map<HttpMethod, List<Route>> routes = new EnumMap<>(HttpMethod.class);

    RequestDispatcher(EzySingletonFactory beans) {
        this.objectMapper = beans.getSingletonCast(ObjectMapper.class);
        this.viewContext = beans.getSingletonCast(ViewContext.class);
        this.interceptors = beans.getSingletonsOf(RequestInterceptor.class);
        this.parameterResolvers = beans.getSingletonsOf(RequestParameterResolver.class);
        List<UnhandledErrorHandler> errorHandlers = beans.getSingletonsOf(UnhandledErrorHandler.class);
        this.errorHandler = errorHandlers.isEmpty() ? null : errorHandlers.get(0);
        for (HttpMethod method : HttpMethod.values()) {
            routes.put(method, new ArrayList<>());
        }
        addRoutes(beans);
    }

    private void addRoutes(EzySingletonFactory beans) {
        RequestURIManager uriManager = beans.getSingletonCast(RequestURIManager.class);
        FeatureURIManager featureManager = beans.getSingletonCast(FeatureURIManager.class);
        List<RequestURIDecorator> decorators = beans.getSingletonsOf(RequestURIDecorator.class);
        for (Object controller : beans.getSingletonsOf(Object.class)) {
            Class<?> type = controller.getClass();
            Controller annotation = type.getAnnotation(Controller.class);
            if (annotation == null) {
                continue;
            }
            List<Method> tryCatches = new ArrayList<>();
            for (Method method : type.getMethods()) {
                if (method.isAnnotationPresent(TryCatch.class)) {
                    tryCatches.add(method);
                }
            }
            for (Method method : type.getMethods()) {
                HttpMethod httpMethod = null;
                String uri = null;
                if (method.isAnnotationPresent(DoGet.class)) {
                    DoGet doGet = method.getAnnotation(DoGet.class);
                    httpMethod = HttpMethod.GET;
                    uri = doGet.value().isEmpty() ? doGet.uri() : doGet.value();
                } else if (method.isAnnotationPresent(DoPost.class)) {
                    httpMethod = HttpMethod.POST;
                    uri = method.getAnnotation(DoPost.class).value();
                } else if (method.isAnnotationPresent(DoPut.class)) {
                    httpMethod = HttpMethod.PUT;
                    uri = method.getAnnotation(DoPut.class).value();
                } else if (method.isAnnotationPresent(DoDelete.class)) {
                    httpMethod = HttpMethod.DELETE;
                    uri = method.getAnnotation(DoDelete.class).value();
                }
                if (httpMethod == null) {
                    continue;
                }
                uri = URIBuilder.normalizePath(annotation.value() + "/" + uri);
                for (RequestURIDecorator decorator : decorators) {
                    uri = decorator.decorate(new EzyClass(type), uri);
                }
                Route route = new Route(uri, controller, method, tryCatches);
                List<Route> methodRoutes = routes.get(httpMethod);
                if (methodRoutes.stream().anyMatch(it -> it.uri.equals(route.uri))) {
                    LOGGER.warn("duplicate route {} {} in {} is ignored", httpMethod, route.uri, type.getName());
                    continue;
                }
                methodRoutes.add(route);
                uriManager.addHandledURI(httpMethod, uri, type.isAnnotationPresent(Api.class));
                EzyFeature feature = method.isAnnotationPresent(EzyFeature.class)
                    ? method.getAnnotation(EzyFeature.class)
                    : type.getAnnotation(EzyFeature.class);
                if (feature != null) {
                    featureManager.addFeatureURI(feature.value(), httpMethod, uri);
                }
                LOGGER.debug("route {} {} -> {}", httpMethod, uri, method);
            }
        }
        for (List<Route> methodRoutes : routes.values()) {
            methodRoutes.sort(Comparator.comparingInt(it -> it.variableCount));
        }
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        if (request.getCharacterEncoding() == null) {
            request.setCharacterEncoding("UTF-8");
        }
        HttpMethod method;
        try {
            method = HttpMethod.valueOf(request.getMethod());
        } catch (IllegalArgumentException e) {
            response.setStatus(405);
            return;
        }
        String[] segments = pathSegments(request);
        Arguments arguments = new Arguments(request, response);
        for (Route route : routes.get(method)) {
            List<String> pathValues = route.match(segments);
            if (pathValues != null) {
                request.setAttribute(ATTRIBUTE_MATCHED_URI, route.uri);
                arguments.takeRedirectionAttributes();
                handle(route, pathValues, arguments);
                return;
            }
        }
        handleUnhandled(method, arguments, 404, null);
    }

    private void handle(Route route, List<String> pathValues, Arguments arguments) {
        try {
            Object result = null;
            for (RequestInterceptor interceptor : interceptors) {
                result = interceptor.beforeHandle(arguments, route.controller.getClass(), route.handler);
                if (result != null) {
                    break;
                }
            }
            if (result == null) {
                Object[] values = resolveParameters(route.handler, pathValues, arguments, null);
                if (route.async) {
                    arguments.asyncContext = arguments.request.startAsync();
                    arguments.asyncContext.setTimeout(0);
                }
                result = invoke(route.controller, route.handler, values);
                if (route.async) {
                    return;
                }
            }
            writeResult(arguments, result);
        } catch (Throwable e) {
            handleException(route, arguments, e instanceof Exception ? (Exception) e : new IllegalStateException(e));
            if (arguments.asyncContext != null) {
                arguments.asyncContext.complete();
            }
        }
    }

    private void handleException(Route route, Arguments arguments, Exception exception) {
        Exception error = exception;
        for (Method tryCatch : route.tryCatches) {
            for (Class<? extends Throwable> type : tryCatch.getAnnotation(TryCatch.class).value()) {
                if (type.isInstance(exception)) {
                    try {
                        Object[] values = resolveParameters(tryCatch, Collections.emptyList(), arguments, exception);
                        writeResult(arguments, invoke(route.controller, tryCatch, values));
                        return;
                    } catch (Exception e) {
                        error = e;
                    }
                }
            }
        }
        try {
            if (error instanceof HttpRequestException) {
                HttpRequestException httpError = (HttpRequestException) error;
                if (!arguments.response.isCommitted()) {
                    arguments.response.setStatus(httpError.getStatus());
                    if (httpError.getData() != null) {
                        writeJson(arguments.response, httpError.getData());
                    }
                }
                return;
            }
        } catch (Exception e) {
            error = e;
        }
        LOGGER.warn("{} {} failed", arguments.request.getMethod(), arguments.request.getRequestURI(), error);
        handleUnhandled(HttpMethod.valueOf(arguments.request.getMethod()), arguments, 500, error);
    }

    private void handleUnhandled(HttpMethod method, Arguments arguments, int status, Exception exception) {
        HttpServletResponse response = arguments.response;
        if (response.isCommitted()) {
            return;
        }
        response.setStatus(status);
        if (errorHandler == null) {
            return;
        }
        try {
            Object result = errorHandler.processError(method, arguments.request, response, status, exception);
            writeResult(arguments, result);
        } catch (Exception e) {
            LOGGER.error("error handler failed", e);
        }
    }

    private Object[] resolveParameters(
        Method method,
        List<String> pathValues,
        Arguments arguments,
        Exception exception
    ) throws Exception {
        HttpServletRequest request = arguments.request;
        Parameter[] parameters = method.getParameters();
        Object[] values = new Object[parameters.length];
        int pathIndex = 0;
        for (int i = 0; i < parameters.length; ++i) {
            Parameter parameter = parameters[i];
            Class<?> type = parameter.getType();
            RequestParam requestParam = parameter.getAnnotation(RequestParam.class);
            RequestCookie requestCookie = parameter.getAnnotation(RequestCookie.class);
            Object value;
            if (parameter.isAnnotationPresent(PathVariable.class)) {
                String text = pathIndex < pathValues.size() ? pathValues.get(pathIndex) : null;
                value = convert(text, parameter, "pathVariable" + pathIndex++);
            } else if (requestParam != null) {
                String[] texts = request.getParameterValues(requestParam.value());
                String text = null;
                if (texts != null) {
                    text = Collection.class.isAssignableFrom(type) ? String.join(",", texts) : texts[0];
                } else if (!"\0".equals(requestParam.defaultValue())) {
                    text = requestParam.defaultValue();
                }
                value = convert(text, parameter, requestParam.value());
            } else if (requestCookie != null) {
                value = convert(arguments.getCookieValue(requestCookie.value()), parameter, requestCookie.value());
            } else if (parameter.isAnnotationPresent(RequestBody.class)) {
                value = readBody(request, parameter);
            } else if (exception != null && type.isInstance(exception)) {
                value = exception;
            } else if (type != Object.class && type.isInstance(request)) {
                value = request;
            } else if (type != Object.class && type.isInstance(arguments.response)) {
                value = arguments.response;
            } else if (type.isInstance(arguments)) {
                value = arguments;
            } else {
                value = null;
                for (RequestParameterResolver resolver : parameterResolvers) {
                    value = resolver.resolve(arguments, parameter);
                    if (value != null) {
                        break;
                    }
                }
            }
            values[i] = value != null ? value : ValueConverter.defaultValueOf(type);
        }
        return values;
    }

    private static Object convert(String text, Parameter parameter, String name) {
        try {
            return ValueConverter.convert(text, parameter.getType(), parameter.getParameterizedType());
        } catch (IllegalArgumentException e) {
            throw new HttpBadRequestException(Collections.singletonMap(name, "invalid"));
        }
    }

    private Object readBody(HttpServletRequest request, Parameter parameter) throws IOException {
        byte[] body = request.getInputStream().readAllBytes();
        try {
            return objectMapper.readValue(
                body,
                objectMapper.getTypeFactory().constructType(parameter.getParameterizedType())
            );
        } catch (JsonProcessingException e) {
            throw new HttpBadRequestException(Collections.singletonMap("body", "invalid"));
        }
    }

    private static Object invoke(Object target, Method method, Object[] values) throws Exception {
        try {
            return method.invoke(target, values);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            throw (Error) cause;
        }
    }

    private void writeResult(Arguments arguments, Object result) throws IOException {
        HttpServletResponse response = arguments.response;
        if (result == null) {
            return;
        }
        if (result instanceof ResponseEntity) {
            writeEntity(response, (ResponseEntity) result);
        } else if (result instanceof View) {
            View view = (View) result;
            Object language = view.getVariables().get("ezyLang");
            Locale locale = language instanceof String && !((String) language).trim().isEmpty()
                ? Locales.getLocaleFromLanguage((String) language)
                : arguments.request.getLocale();
            byte[] html = viewContext.render(view, locale).getBytes(StandardCharsets.UTF_8);
            view.getCookies().forEach(response::addCookie);
            response.setContentType("text/html;charset=UTF-8");
            response.getOutputStream().write(html);
        } else if (result instanceof Redirect) {
            writeRedirect(arguments, (Redirect) result);
        } else {
            writeJson(response, result);
        }
    }

    private void writeEntity(HttpServletResponse response, ResponseEntity entity) throws IOException {
        if (response.isCommitted()) {
            response.flushBuffer();
            return;
        }
        response.setStatus(entity.getStatus());
        String contentType = entity.getContentType();
        Object body = entity.getBody();
        if (body == null) {
            if (contentType != null) {
                response.setContentType(contentType);
            }
        } else if (contentType == null || contentType.contains("json")) {
            writeJson(response, body);
        } else {
            response.setContentType(contentType);
            response.setCharacterEncoding("UTF-8");
            response.getOutputStream().write(
                body instanceof byte[]
                    ? (byte[]) body
                    : String.valueOf(body).getBytes(StandardCharsets.UTF_8)
            );
        }
    }

    private void writeJson(HttpServletResponse response, Object body) throws IOException {
        byte[] bytes = objectMapper.writeValueAsBytes(body);
        response.setContentType("application/json;charset=UTF-8");
        response.getOutputStream().write(bytes);
    }

    private static void writeRedirect(Arguments arguments, Redirect redirect) {
        redirect.getCookies().forEach(arguments.response::addCookie);
        if (!redirect.getAttributes().isEmpty()) {
            arguments.request.getSession(true).setAttribute(
                SESSION_REDIRECTION_ATTRIBUTES,
                new HashMap<>(redirect.getAttributes())
            );
        }
        StringBuilder location = new StringBuilder(redirect.getUri());
        char separator = redirect.getUri().contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> parameter : redirect.getParameters().entrySet()) {
            location.append(separator)
                .append(URLEncoder.encode(parameter.getKey(), StandardCharsets.UTF_8))
                .append('=')
                .append(URLEncoder.encode(String.valueOf(parameter.getValue()), StandardCharsets.UTF_8));
            separator = '&';
        }
        arguments.response.setStatus(302);
        arguments.response.setHeader("Location", location.toString());
    }

    private static String[] pathSegments(HttpServletRequest request) {
        String path = request.getRequestURI().substring(request.getContextPath().length());
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        return segments.toArray(new String[0]);
    }

    private static final class Route {
        private final String uri;
        private final String[] segments;
        private final int variableCount;
        private final Object controller;
        private final Method handler;
        private final boolean async;
        private final List<Method> tryCatches;

        private Route(String uri, Object controller, Method handler, List<Method> tryCatches) {
            this.uri = uri;
            this.segments = uri.equals("/") ? new String[0] : uri.substring(1).split("/");
            this.variableCount = (int) Arrays.stream(segments).filter(Route::isVariable).count();
            this.controller = controller;
            this.handler = handler;
            this.async = handler.isAnnotationPresent(Async.class);
            this.tryCatches = tryCatches;
        }

        private static boolean isVariable(String segment) {
            return segment.startsWith("{") && segment.endsWith("}");
        }

        /**
         * The values of the template variables, in order, or null when the path does not match.
         */
        private List<String> match(String[] pathSegments) {
            if (pathSegments.length != segments.length) {
                return null;
            }
            List<String> values = new ArrayList<>();
            for (int i = 0; i < segments.length; ++i) {
                if (isVariable(segments[i])) {
                    values.add(pathSegments[i]);
                } else if (!segments[i].equals(pathSegments[i])) {
                    return null;
                }
            }
            return values;
        }
    }

    private static final class Arguments implements RequestArguments {
        private final HttpServletRequest request;
        private final HttpServletResponse response;
        private AsyncContext asyncContext;
        private Map<String, Object> redirectionAttributes = Collections.emptyMap();

        private Arguments(HttpServletRequest request, HttpServletResponse response) {
            this.request = request;
            this.response = response;
        }

        @SuppressWarnings("unchecked")
        private void takeRedirectionAttributes() {
            HttpSession session = request.getSession(false);
            if (session != null && session.getAttribute(SESSION_REDIRECTION_ATTRIBUTES) != null) {
                redirectionAttributes = (Map<String, Object>) session.getAttribute(SESSION_REDIRECTION_ATTRIBUTES);
                session.removeAttribute(SESSION_REDIRECTION_ATTRIBUTES);
            }
        }

        @Override
        public HttpServletRequest getRequest() {
            return request;
        }

        @Override
        public HttpServletResponse getResponse() {
            return response;
        }

        @Override
        public AsyncContext getAsyncContext() {
            return asyncContext;
        }

        @Override
        public String getParameter(String name) {
            return request.getParameter(name);
        }

        @Override
        public String getCookieValue(String name) {
            Cookie[] cookies = request.getCookies();
            if (cookies != null) {
                for (Cookie cookie : cookies) {
                    if (cookie.getName().equals(name)) {
                        return cookie.getValue();
                    }
                }
            }
            return null;
        }

        @Override
        public String getRequestValueAnyway(String name) {
            String value = request.getHeader(name);
            if (value == null) {
                value = request.getParameter(name);
            }
            return value != null ? value : getCookieValue(name);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getRedirectionAttribute(String name) {
            return (T) redirectionAttributes.get(name);
        }

        @Override
        public <T> T getRedirectionAttribute(String name, T defaultValue) {
            T value = getRedirectionAttribute(name);
            return value != null ? value : defaultValue;
        }

        @Override
        public Map<String, Object> getRedirectionAttributes() {
            return redirectionAttributes;
        }
    }
}
