package org.mideto.ezyplatform.service;

import com.tvd12.ezyfox.bean.EzyBeanContext;

/**
 * Shared base of the programs' JavaScript services; holds their bean context.
 */
public class JavascriptService {

    protected final EzyBeanContext beanContext;

    public JavascriptService(EzyBeanContext beanContext) {
        this.beanContext = beanContext;
    }
}
