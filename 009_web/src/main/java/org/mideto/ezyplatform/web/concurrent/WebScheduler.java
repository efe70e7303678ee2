/*
 * Registers the shared Scheduler as a singleton bean for the web application.
 */
package org.mideto.ezyplatform.web.concurrent;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.concurrent.Scheduler;

@EzySingleton
public class WebScheduler extends Scheduler {
}
