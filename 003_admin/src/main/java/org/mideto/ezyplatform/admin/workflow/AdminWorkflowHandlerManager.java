/*
 * Registers the shared workflow handler manager as a singleton bean for the admin module, handing
 * it the singleton factory.
 */
package org.mideto.ezyplatform.admin.workflow;

import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.workflow.WorkflowHandlerManager;

@EzySingleton
public class AdminWorkflowHandlerManager
    extends WorkflowHandlerManager {
    public AdminWorkflowHandlerManager(EzySingletonFactory singletonFactory) {
        super(singletonFactory);
    }
}
