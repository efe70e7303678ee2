package org.mideto.ezyplatform.socket.concurrent;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.concurrent.Scheduler;

/**
 * Singleton subclass so socket beans can bind a socket-specific scheduler type.
 */
@EzySingleton
public class SocketScheduler extends Scheduler {
}
