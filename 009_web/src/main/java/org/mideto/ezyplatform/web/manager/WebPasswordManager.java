/*
 * Registers the password manager as a web singleton, with no changes.
 */
package org.mideto.ezyplatform.web.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.manager.PasswordManager;

@EzySingleton
public class WebPasswordManager extends PasswordManager {
}
