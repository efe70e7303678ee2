/*
 * Admin-side singleton bean that passes the EzyFox singleton factory to the shared
 * EventHandlerManager and adds no behaviour of its own.
 */
package org.mideto.ezyplatform.admin.event;

import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.event.EventHandlerManager;

@EzySingleton
public class AdminEventHandlerManager extends EventHandlerManager {

    public AdminEventHandlerManager(EzySingletonFactory singletonFactory) {
        super(singletonFactory);
    }
}
