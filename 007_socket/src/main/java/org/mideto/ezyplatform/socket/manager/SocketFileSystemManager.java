package org.mideto.ezyplatform.socket.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.manager.SimpleFileSystemManager;

/**
 * Registers SimpleFileSystemManager unchanged as a socket-side singleton bean.
 */
@EzySingleton
public class SocketFileSystemManager extends SimpleFileSystemManager {
}
