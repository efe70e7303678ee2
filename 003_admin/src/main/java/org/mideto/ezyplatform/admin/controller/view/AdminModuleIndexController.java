/*
 * Base class for module index pages: each subclass names its module through getModuleName, and the
 * / route renders the default-menus template with that module's Menu from AdminMenuManager, built
 * with View.builder rather than a view factory.
 */
package org.mideto.ezyplatform.admin.controller.view;

import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.view.View;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.data.Menu;
import org.mideto.ezyplatform.admin.manager.AdminMenuManager;

@AllArgsConstructor
public abstract class AdminModuleIndexController {

    private final AdminMenuManager menuManager;

    @DoGet("/")
    public View indexGet() {
        Menu menu = menuManager.getMenuByModule(getModuleName());
        return View.builder()
            .template("default-menus")
            .addVariable("menu", menu)
            .build();
    }

    protected abstract String getModuleName();
}
