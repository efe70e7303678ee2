// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.server.core.view;

import java.util.Locale;

import org.thymeleaf.TemplateEngine;
import org.thymeleaf.context.Context;
import org.thymeleaf.templatemode.TemplateMode;
import org.thymeleaf.templateresolver.ClassLoaderTemplateResolver;

/**
 * Renders views with Thymeleaf from the templates/ folder of the class path (NAME.html, UTF-8),
 * with the messages of {@link #getMessageResolver()}.
 */
public class ViewContext {

    private final TemplateEngine templateEngine = new TemplateEngine();
    private final MessageResolver messageResolver = new MessageResolver();

    public ViewContext(ClassLoader classLoader) {
        ClassLoaderTemplateResolver templateResolver = new ClassLoaderTemplateResolver(classLoader);
        templateResolver.setPrefix("templates/");
        templateResolver.setSuffix(".html");
        templateResolver.setTemplateMode(TemplateMode.HTML);
        templateResolver.setCharacterEncoding("UTF-8");
        templateResolver.setCheckExistence(true);
        templateEngine.setTemplateResolver(templateResolver);
        templateEngine.setMessageResolver(messageResolver);
    }

    public MessageResolver getMessageResolver() {
        return messageResolver;
    }

    public String render(View view, Locale locale) {
        return templateEngine.process(view.getTemplate(), new Context(locale, view.getVariables()));
    }
}
