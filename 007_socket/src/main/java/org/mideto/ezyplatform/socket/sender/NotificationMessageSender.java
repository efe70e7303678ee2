/*
 * Sends a notification model to named users as a "message" command through the response factory of
 * the "notification-message" app in the "admin" zone. The factory is looked up on the first send
 * and cached for all later calls. Any Exception from the lookup or the send is logged at info
 * level and not rethrown, so the message is simply dropped.
 */
package org.mideto.ezyplatform.socket.sender;

import com.tvd12.ezyfox.bean.EzyBeanContext;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.ezyfoxserver.context.EzyAppContext;
import com.tvd12.ezyfoxserver.context.EzyZoneChildContext;
import com.tvd12.ezyfoxserver.support.factory.EzyResponseFactory;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;

import org.mideto.ezyplatform.socket.model.NotificationMessageModel;

@EzySingleton
public class NotificationMessageSender extends EzyLoggable {

    /**
     * Stays null until the first successful lookup; a failed lookup caches nothing, so the next
     * send tries again.
     */
    private final AtomicReference<EzyResponseFactory> notiResponseFactory = new AtomicReference<>();

    public void send(
        EzyZoneChildContext appContext,
        NotificationMessageModel message,
        Collection<String> receiverUsernames
    ) {
        try {
            EzyResponseFactory notiResponseFactory =
                getNotiResponseFactory(appContext);
            notiResponseFactory.newObjectResponse()
                .command("message")
                .data(message)
                .usernames(receiverUsernames)
                .execute();
        }
        catch (Exception e) {
            logger.info(
                "can not send message to notification-message app: {} ({})",
                e.getClass(),
                e.getMessage()
            );
        }
    }

    private EzyResponseFactory getNotiResponseFactory(EzyZoneChildContext appContext) {
        EzyResponseFactory actual = notiResponseFactory.get();
        if (actual == null) {
            // Rechecking under the lock keeps two threads that both saw null from doing the lookup
            // twice.
            synchronized (notiResponseFactory) {
                actual = notiResponseFactory.get();
                if (actual == null) {
                    // Goes up two parent levels from the caller's context to reach the admin zone
                    // and its notification app.
                    EzyAppContext notiAppContext = appContext.getParent()
                        .getParent()
                        .getZoneContext("admin")
                        .getAppContext("notification-message");
                    actual = notiAppContext
                        .get(EzyBeanContext.class)
                        .getBeanCast(EzyResponseFactory.class);
                    notiResponseFactory.set(actual);
                }
            }
        }
        return actual;
    }
}
