/*
 * Runs a paged copy loop. Each append call checks two switches, fetches the page that follows a
 * cached page token, and converts the values into records for addDataRecords. It then advances the
 * token and stores it under a settings key. Subclasses choose the value source, the conversion,
 * the sink and the token type with its default.
 */
package org.mideto.ezyplatform.admin.appender;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.util.EzyLoggable;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import org.mideto.ezyplatform.admin.service.AdminSettingService;

import static com.tvd12.ezyfox.io.EzyStrings.isBlank;
import static com.tvd12.ezyfox.io.EzyStrings.isNotBlank;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;
import static java.util.Collections.emptyList;
import static java.util.Collections.singleton;
import static java.util.stream.Collectors.toList;

public abstract class AdminDataAppender<V, D, P> extends EzyLoggable {

    protected final AtomicBoolean started;
    protected final ObjectMapper objectMapper;
    protected final AdminSettingService settingService;
    protected final AtomicReference<P> lastPageToken = new AtomicReference<>();
    /**
     * Field initializers run inside the base constructor, before any subclass field is assigned,
     * so getAppenderNamePrefix and getAppenderStartedSettingName must not read subclass state.
     */
    protected final String pageTokenKey = getAppenderNamePrefix()
        + "_appender_page_token";
    protected final String appenderStartedSettingName =
        getAppenderStartedSettingName();

    public AdminDataAppender(
        ObjectMapper objectMapper,
        AdminSettingService settingService
    ) {
        this.objectMapper = objectMapper;
        this.settingService = settingService;
        // The appender begins started only if it is runnable and the stored boolean setting, which
        // defaults to defaultStarted(), is true.
        this.started = new AtomicBoolean(
            isRunnable() && settingService.getBooleanValue(
                appenderStartedSettingName,
                defaultStarted()
            )
        );
    }

    protected boolean defaultStarted() {
        return FALSE;
    }

    /**
     * Writes the flag both through setBooleanValue and as a local setting. isRunnable reads that
     * local setting, so start also makes the appender runnable and stop makes it not runnable.
     */
    public void start() {
        started.set(TRUE);
        settingService.setBooleanValue(appenderStartedSettingName, TRUE);
        settingService.saveLocalSetting(appenderStartedSettingName, TRUE);
    }

    public void stop() {
        started.set(FALSE);
        settingService.setBooleanValue(appenderStartedSettingName, FALSE);
        settingService.saveLocalSetting(appenderStartedSettingName, FALSE);
    }

    public void restart() {
        stop();
        start();
    }

    public boolean isStarted() {
        return started.get();
    }

    /**
     * When no local value is stored, the result falls back to whether this server is the master
     * server.
     */
    public boolean isRunnable() {
        return settingService.getLocalSettingValue(
            appenderStartedSettingName,
            Boolean.class,
            settingService.isMasterServer()
        );
    }

    /**
     * Exceptions are logged and swallowed. If a failure comes before the token advances, the same
     * page is fetched again on the next call.
     */
    public final void append() {
        try {
            if (!isRunnable()) {
                return;
            }
            if (!isStarted()) {
                return;
            }
            doAppend();
        } catch (Exception e) {
            logger.warn("append data error", e);
        }
    }

    protected void doAppend() {
        P pageToken = lastPageToken.get();
        // The token is loaded from settings only when nothing is cached, so changes to the stored
        // value take effect only after reload clears the cache.
        if (pageToken == null) {
            pageToken = loadLastPageToken();
            lastPageToken.set(pageToken);
        }
        List<V> valueList = getValueList(pageToken);
        // An empty page leaves the token as it is, so later calls keep polling from the same
        // position.
        if (valueList.isEmpty()) {
            return;
        }
        List<V> filteredValueList = filterValueList(valueList);
        List<D> dataRecords = toDataRecords(filteredValueList);
        addDataRecords(dataRecords);
        // The new token is built from the unfiltered list, so values dropped by filterValueList
        // still move the position forward.
        P newPageToken = extractNewLastPageToken(valueList, pageToken);
        lastPageToken.set(newPageToken);
        String pageTokenString = serializePageToken(newPageToken);
        // If serialization fails, the in-memory token still advances but the stored one keeps its
        // older value.
        if (isNotBlank(pageTokenString)) {
            settingService.setTextValue(pageTokenKey, pageTokenString);
        }
    }

    protected abstract List<V> getValueList(P pageToken);

    protected List<V> filterValueList(List<V> valueList) {
        return valueList;
    }

    protected D toDataRecord(V value) {
        return null;
    }

    /**
     * Each value goes through the per-value overload, which by default wraps toDataRecord. That
     * method returns null by default, so a subclass that overrides neither produces no records.
     */
    protected List<D> toDataRecords(List<V> valueList) {
        return valueList.stream()
            .flatMap(v -> toDataRecords(v).stream())
            .collect(toList());
    }

    protected Collection<D> toDataRecords(V value) {
        D record = toDataRecord(value);
        return record == null ? emptyList() : singleton(record);
    }

    protected void addDataRecords(List<D> dataRecords) {
        dataRecordsToStream(dataRecords).forEach(this::addDataRecord);
    }

    protected Stream<D> dataRecordsToStream(List<D> dataRecords) {
        return dataRecords.stream();
    }

    protected void addDataRecord(D dataRecord) {}

    protected abstract P extractNewLastPageToken(
        List<V> valueList,
        P currentLastPageToken
    );

    protected String serializePageToken(P pageToken) {
        try {
            return objectMapper.writeValueAsString(pageToken);
        } catch (Exception e) {
            logger.warn("serialize page token: {} error", pageToken, e);
            return null;
        }
    }

    protected P loadLastPageToken() {
        String pageTokenString = settingService.getTextValue(pageTokenKey);
        try {
            // A blank stored string and a string that fails to parse both fall back to
            // defaultPageToken().
            return isBlank(pageTokenString)
                ? defaultPageToken()
                : objectMapper.readValue(
                    pageTokenString,
                    pageTokenType()
                );
        } catch (Exception e) {
            return defaultPageToken();
        }
    }

    protected abstract String getAppenderNamePrefix();

    protected abstract P defaultPageToken();

    protected abstract Class<P> pageTokenType();

    /**
     * Clearing both the stored and the cached token makes the next doAppend start again from
     * defaultPageToken().
     */
    public void reload() {
        settingService.removeSetting(pageTokenKey);
        lastPageToken.set(null);
    }

    public String getName() {
        return getAppenderNamePrefix();
    }

    @Override
    public String toString() {
        return getClass().getName() + "(" + getName() + ")";
    }

    public String getAppenderStartedSettingName() {
        return getAppenderNamePrefix() + "_appender_started";
    }

    public int getPriority() {
        return 0;
    }
}
