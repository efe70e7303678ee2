package org.mideto.ezyplatform.controller.service;

import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyhttp.server.core.view.MessageResolver;
import com.tvd12.ezyhttp.server.core.view.ViewContext;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.mideto.ezyplatform.fetcher.RequestLocalFetcher;

/**
 * The views' messages (those of the ViewContext) for the programs' message routes.
 */
public class MessageControllerService {

    protected final EzySingletonFactory singletonFactory;
    protected final RequestLocalFetcher requestLocalFetcher;

    public MessageControllerService(
        EzySingletonFactory singletonFactory,
        RequestLocalFetcher requestLocalFetcher
    ) {
        this.singletonFactory = singletonFactory;
        this.requestLocalFetcher = requestLocalFetcher;
    }

    /**
     * The message of each key in the request's language, as a view shows #{key}: a key without a
     * message maps to itself. The ViewContext is looked up on each call rather than held.
     */
    public Map<String, String> getMessageMapByKey(
        HttpServletRequest request,
        Set<String> keys
    ) {
        Locale locale = requestLocalFetcher.fetchLocale(request);
        MessageResolver messageResolver = singletonFactory
            .getSingletonCast(ViewContext.class)
            .getMessageResolver();
        Map<String, String> answer = new HashMap<>();
        for (String key : keys) {
            String message = messageResolver.getMessage(locale, key);
            answer.put(key, message != null ? message : key);
        }
        return answer;
    }
}
