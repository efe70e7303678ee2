/*
 * Registers the market URL manager as a web singleton, built from the bean context.
 */
package org.mideto.ezyplatform.web.manager;

import com.tvd12.ezyfox.bean.EzyBeanContext;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.manager.MarketUrlManager;

@EzySingleton
public class WebMarketUrlManager extends MarketUrlManager {

    public WebMarketUrlManager(EzyBeanContext beanContext) {
        super(beanContext);
    }

    /**
     * Returns the web target type whenever the base class asks for its target type.
     */
    @Override
    protected TargetType getTargetType() {
        return TargetType.WEB;
    }
}
