/*
 * Looks up admin data appenders by name and forwards start, restart, stop, reload and status
 * queries to them. The name-to-appender map is built lazily on first use from the
 * AdminDataAppender singletons in the bean factory. Every operation does nothing for an unknown
 * name, and both status checks report false for it.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.concurrent.EzyLazyInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.admin.appender.AdminDataAppender;

@EzySingleton
public class AdminDataAppenderManager {

    /**
     * When two appenders share a name, the merge function keeps the one that comes later in the
     * stream.
     */
    private final EzyLazyInitializer<Map<String, AdminDataAppender>> appenderByName;

    public AdminDataAppenderManager(EzySingletonFactory singletonFactory) {
        this.appenderByName = new EzyLazyInitializer<>(
            () ->
                singletonFactory
                    .getSingletonsOf(AdminDataAppender.class)
                    .stream()
                    .collect(
                        Collectors.toMap(
                            AdminDataAppender::getName,
                            it -> it,
                            (oldValue, newValue) -> newValue
                        )
                    )
        );
    }

    public List<String> getSortedDataAppenderNames() {
        // Copies the keys into a new list, so sorting does not touch the map. The natural String
        // order is case-sensitive, so uppercase names sort before lowercase ones.
        List<String> names = new ArrayList<>(appenderByName.get().keySet());
        names.sort(String::compareTo);
        return names;
    }

    public AdminDataAppender getDataAppenderByName(String name) {
        // Returns null for an unknown name, which is what the null checks below rely on.
        return appenderByName.get().get(name);
    }

    public void startDataAppender(String dataAppenderName) {
        AdminDataAppender dataAppender = getDataAppenderByName(
            dataAppenderName
        );
        if (dataAppender != null) {
            dataAppender.start();
        }
    }

    public void restartDataAppender(String dataAppenderName) {
        AdminDataAppender dataAppender = getDataAppenderByName(
            dataAppenderName
        );
        if (dataAppender != null) {
            dataAppender.restart();
        }
    }

    public void stopDataAppender(String dataAppenderName) {
        AdminDataAppender dataAppender = getDataAppenderByName(
            dataAppenderName
        );
        if (dataAppender != null) {
            dataAppender.stop();
        }
    }

    public void reloadDataAppender(String dataAppenderName) {
        AdminDataAppender dataAppender = getDataAppenderByName(
            dataAppenderName
        );
        if (dataAppender != null) {
            dataAppender.reload();
        }
    }

    public boolean isDataAppenderStarted(String dataAppenderName) {
        AdminDataAppender dataAppender = getDataAppenderByName(
            dataAppenderName
        );

        // Returns false both for an unknown name and for an appender that is not started.
        return dataAppender != null && dataAppender.isStarted();
    }

    public boolean isDataAppenderRunnable(String dataAppenderName) {
        AdminDataAppender dataAppender = getDataAppenderByName(
            dataAppenderName
        );

        return dataAppender != null && dataAppender.isRunnable();
    }
}
