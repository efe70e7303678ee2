/*
 * Registers the shared PasswordManager as a singleton for the admin module without changing it.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.manager.PasswordManager;

@EzySingleton
public class AdminPasswordManager extends PasswordManager {
}
