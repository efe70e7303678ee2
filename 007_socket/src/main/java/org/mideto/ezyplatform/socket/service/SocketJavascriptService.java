/*
 * Socket-module singleton of the JavaScript service, built from the bean context.
 */
package org.mideto.ezyplatform.socket.service;

import com.tvd12.ezyfox.bean.EzyBeanContext;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.JavascriptService;

@EzySingleton
public class SocketJavascriptService extends JavascriptService {

    public SocketJavascriptService(EzyBeanContext beanContext) {
        super(beanContext);
    }
}
