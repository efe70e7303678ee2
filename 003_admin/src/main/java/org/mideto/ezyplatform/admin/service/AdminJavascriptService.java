/*
 * Registers an admin-side service bean that adds no behaviour of its own and builds
 * JavascriptService from the bean context, which the parent class works with.
 */
package org.mideto.ezyplatform.admin.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.EzyBeanContext;
import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.service.JavascriptService;

@Service
public class AdminJavascriptService extends JavascriptService {

    public AdminJavascriptService(
        EzyBeanContext beanContext,
        ObjectMapper objectMapper,
        AdminSettingService settingService
    ) {
        super(beanContext);
    }
}
