/*
 * Admin binding of the shared MessageControllerService. It supplies the singleton factory and the
 * admin request-local fetcher to the superclass and adds no behaviour of its own.
 */
package org.mideto.ezyplatform.admin.controller.service;

import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.fetcher.AdminRequestLocalFetcher;
import org.mideto.ezyplatform.controller.service.MessageControllerService;

@Service
public class AdminMessageControllerService
    extends MessageControllerService {

	public AdminMessageControllerService(
        EzySingletonFactory singletonFactory,
        AdminRequestLocalFetcher requestLocalFetcher
	) {
	    super(singletonFactory, requestLocalFetcher);
	}
}
