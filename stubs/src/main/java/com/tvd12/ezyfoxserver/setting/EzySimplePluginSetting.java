// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

import com.tvd12.ezyfoxserver.constant.EzyEventType;

import java.util.LinkedHashSet;
import java.util.Set;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A plugin of a zone: its folder under the socket home's plugins/, the entry loader class that
 * starts it and the server events it listens to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class EzySimplePluginSetting implements EzyPluginSetting, EzyHomePathAware {

    @XmlElement(name = "name")
    protected String name;
    @XmlElement(name = "folder")
    protected String folder;
    @XmlElement(name = "entry-loader")
    protected String entryLoader;
    @XmlElement(name = "config-file")
    protected String configFile;
    @XmlElement(name = "package-name")
    protected String packageName;
    @XmlElement(name = "priority")
    protected int priority;
    @XmlElement(name = "thread-pool-size")
    protected int threadPoolSize;
    @XmlElement(name = "listen-events")
    protected EzySimpleListenEvents listenEvents = new EzySimpleListenEvents();
    @XmlTransient
    protected String homePath;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getEntryLoader() {
        return entryLoader;
    }

    public void setEntryLoader(String entryLoader) {
        this.entryLoader = entryLoader;
    }

    public void setEntryLoader(Class<?> entryLoader) {
        this.entryLoader = entryLoader.getName();
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }

    public EzySimpleListenEvents getListenEvents() {
        return listenEvents;
    }

    @Override
    public void setHomePath(String homePath) {
        this.homePath = homePath;
    }

    /**
     * The events by name; a name that is no EzyEventType is refused.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class EzySimpleListenEvents {

        @XmlElement(name = "event")
        protected Set<EzyEventType> events = new LinkedHashSet<>();

        public void setEvent(String event) {
            events.add(EzyEventType.valueOf(event));
        }

        public Set<EzyEventType> getEvents() {
            return events;
        }
    }
}
