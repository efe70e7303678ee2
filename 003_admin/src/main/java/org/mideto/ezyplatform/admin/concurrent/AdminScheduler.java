/*
 * Registers the shared Scheduler as a single admin bean for injection.
 */
package org.mideto.ezyplatform.admin.concurrent;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.concurrent.Scheduler;

@EzySingleton
public class AdminScheduler extends Scheduler {
}
