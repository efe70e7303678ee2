/*
 * Makes the shared event handler manager a singleton of this module. It hands the manager the
 * singleton factory received through the constructor.
 */
package org.mideto.ezyplatform.web.event;

import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.event.EventHandlerManager;

@EzySingleton
public class WebEventHandlerManager extends EventHandlerManager {

    public WebEventHandlerManager(EzySingletonFactory singletonFactory) {
        super(singletonFactory);
    }
}
