/*
 * Registers the shared Notification pagination repository in the web module, adding nothing of its
 * own.
 */
package org.mideto.ezyplatform.web.repo;

import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.repo.PaginationNotificationRepository;

@EzyRepository
public class WebPaginationNotificationRepository
    extends PaginationNotificationRepository {}
