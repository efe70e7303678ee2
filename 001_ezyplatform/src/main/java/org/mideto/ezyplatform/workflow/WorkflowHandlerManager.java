package org.mideto.ezyplatform.workflow;

import com.tvd12.ezyfox.bean.EzySingletonFactory;

/**
 * Shared base of the programs' managers of workflow handlers, the beans of the singleton factory.
 */
public class WorkflowHandlerManager {

    protected final EzySingletonFactory singletonFactory;

    public WorkflowHandlerManager(EzySingletonFactory singletonFactory) {
        this.singletonFactory = singletonFactory;
    }
}
