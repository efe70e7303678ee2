package org.mideto.ezyplatform.admin.appender;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;
import org.mideto.ezyplatform.admin.AdminTestBase;
import org.mideto.ezyplatform.admin.manager.AdminDataAppenderManager;
import org.mideto.ezyplatform.admin.model.AddAdminRoleNameModel;
import org.mideto.ezyplatform.admin.model.UpdateAdminModel;
import org.mideto.ezyplatform.admin.service.AdminAdminRoleService;
import org.mideto.ezyplatform.admin.service.AdminAdminService;
import org.mideto.ezyplatform.model.AdminModel;
import org.mideto.ezyplatform.model.AdminRoleNameModel;
import org.mideto.ezyplatform.pagination.LastUpdatedAtPageToken;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The data appenders as the admin's scheduler drives them: keyword index rows and record counts
 * of new admins and role names, paging by updatedAt and id, and stop/start through the manager.
 */
public class AdminDataAppendersTest extends AdminTestBase {

    private static final String ADMIN_KEYWORDS = "ezyplatform_admin_keywords";

    @Test
    public void newAdminAndRoleNameGetKeywordsAndCounts() throws Exception {
        AdminModel admin = newAdmin();
        String roleName = "r" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        AdminRoleNameModel role = bean(AdminAdminRoleService.class).saveAdminRoleName(
            AddAdminRoleNameModel.builder().name(roleName).displayName("Chief " + roleName).priority(50).build()
        );
        waitUntil(() ->
            keywords("ezy_admins", admin.getId()).contains(admin.getUsername())
                && keywords("ezy_admin_role_names", role.getId()).contains("chief")
                && lastCountedId("ezy_admins") >= admin.getId()
                && lastCountedId("ezy_admin_role_names") >= role.getId()
        );

        String newEmail = "b" + admin.getEmail();
        bean(AdminAdminService.class).updateAdmin(
            admin.getId(),
            UpdateAdminModel.builder().displayName(admin.getDisplayName()).email(newEmail).build()
        );
        waitUntil(() -> keywords("ezy_admins", admin.getId()).contains(newEmail));
        List<String> keywords = keywords("ezy_admins", admin.getId());
        assertFalse(keywords.contains(admin.getEmail()));
        assertEquals(keywords.size(), new HashSet<>(keywords).size());
    }

    /**
     * Two admins with the same updatedAt and a page of one: the id carries the second page on,
     * and the stored token holds the position.
     */
    @Test
    public void pagesByUpdatedAtThenId() throws Exception {
        AdminDataAppenderManager manager = bean(AdminDataAppenderManager.class);
        AdminAdminIndexAppender appender = bean(AdminAdminIndexAppender.class);
        manager.stopDataAppender(ADMIN_KEYWORDS);
        Thread.sleep(300);
        AdminModel first = newAdmin();
        AdminModel second = newAdmin();
        LocalDateTime time = LocalDateTime.now().truncatedTo(ChronoUnit.MILLIS);
        execute("UPDATE ezy_admins SET updated_at = ? WHERE id IN (?, ?)", time, first.getId(), second.getId());
        try {
            appender.lastPageToken.set(new LastUpdatedAtPageToken(time, 0L, 1));
            appender.doAppend();
            assertEquals(first.getId(), appender.lastPageToken.get().getIdNumber());
            appender.doAppend();
            assertEquals(second.getId(), appender.lastPageToken.get().getIdNumber());
            assertFalse(keywords("ezy_admins", second.getId()).isEmpty());
            // the progress is kept in the settings, so a restarted admin goes on from there
            assertEquals(second.getId(), appender.loadLastPageToken().getIdNumber());
        } finally {
            LastUpdatedAtPageToken token = new LastUpdatedAtPageToken(
                time, second.getId(), LastUpdatedAtPageToken.DEFAULT_LIMIT
            );
            appender.lastPageToken.set(token);
            appender.settingService.setTextValue(appender.pageTokenKey, appender.serializePageToken(token));
            manager.startDataAppender(ADMIN_KEYWORDS);
        }
    }

    @Test
    public void stoppedAppenderSkipsUntilStartedAgain() throws Exception {
        AdminDataAppenderManager manager = bean(AdminDataAppenderManager.class);
        AdminDataAppender appender = manager.getDataAppenderByName(ADMIN_KEYWORDS);
        manager.stopDataAppender(ADMIN_KEYWORDS);
        try {
            Thread.sleep(300);
            AdminModel admin = newAdmin();
            appender.append();
            assertFalse(manager.isDataAppenderStarted(ADMIN_KEYWORDS));
            assertTrue(keywords("ezy_admins", admin.getId()).isEmpty());
            manager.startDataAppender(ADMIN_KEYWORDS);
            assertTrue(manager.isDataAppenderRunnable(ADMIN_KEYWORDS));
            waitUntil(() -> !keywords("ezy_admins", admin.getId()).isEmpty());
        } finally {
            manager.startDataAppender(ADMIN_KEYWORDS);
        }
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            Thread.sleep(200);
        }
    }

    private static Connection connect() throws Exception {
        return DriverManager.getConnection(
            System.getenv("TEST_DB_URL"),
            System.getenv("TEST_DB_USERNAME"),
            System.getenv("TEST_DB_PASSWORD")
        );
    }

    private static void execute(String sql, LocalDateTime time, long id1, long id2) throws Exception {
        try (Connection connection = connect();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setTimestamp(1, Timestamp.valueOf(time));
            statement.setLong(2, id1);
            statement.setLong(3, id2);
            statement.executeUpdate();
        }
    }

    private static List<String> keywords(String dataType, long dataId) throws Exception {
        try (Connection connection = connect();
             PreparedStatement statement = connection.prepareStatement(
                 "SELECT keyword FROM ezy_data_indexes WHERE data_type = ? AND data_id = ?"
             )) {
            statement.setString(1, dataType);
            statement.setLong(2, dataId);
            List<String> answer = new ArrayList<>();
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    answer.add(resultSet.getString(1));
                }
            }
            return answer;
        }
    }

    private static long lastCountedId(String dataType) throws Exception {
        try (Connection connection = connect();
             PreparedStatement statement = connection.prepareStatement(
                 "SELECT last_record_id FROM ezy_data_record_counts WHERE data_type = ?"
             )) {
            statement.setString(1, dataType);
            try (ResultSet resultSet = statement.executeQuery()) {
                return resultSet.next() ? resultSet.getLong(1) : 0;
            }
        }
    }
}
