/*
 * Registers the simple file system manager as a web singleton for injection, with no changes.
 */
package org.mideto.ezyplatform.web.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.manager.SimpleFileSystemManager;

@EzySingleton
public class WebFileSystemManager extends SimpleFileSystemManager {
}
