/*
 * Holds the database table names for admin projects and run-script histories.
 */
package org.mideto.ezyplatform.admin.constant;

public final class AdminTableNames {

    public static final String TABLE_ADMIN_PROJECT = "ezy_admin_projects";
    public static final String TABLE_RUN_SCRIPT_HISTORY = "ezy_run_script_histories";

    private AdminTableNames() {
    }
}
