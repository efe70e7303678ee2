package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.ezyhttp.server.core.annotation.Service;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.event.AdminEventHandlerManager;
import org.mideto.ezyplatform.admin.model.AdminMailModel;

/**
 * Hands each mail to the event handlers registered under AdminMailModel's class name, as a mail
 * plug-in registers one; a handler that takes the mail returns a result that is not null. The
 * admin sends no mail itself: a mail that no handler takes is logged.
 */
@Service
@AllArgsConstructor
public class AdminMailServiceProxy extends EzyLoggable {

    private final AdminEventHandlerManager eventHandlerManager;

    public void send(AdminMailModel mail) {
        Object result = eventHandlerManager.handleEvent(mail);
        if (result == null) {
            logger.info(
                "no mail handler, mail to: {}, template: {}, title: {}, content: {}",
                mail.getTo(),
                mail.getTemplateName(),
                mail.getTitle(),
                mail.getContent()
            );
        }
    }
}
