// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * An app of a zone: its folder under the socket home's apps/ and the entry loader class that
 * starts it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class EzySimpleAppSetting implements EzyAppSetting, EzyHomePathAware {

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
    @XmlElement(name = "max-users")
    protected int maxUsers;
    @XmlElement(name = "thread-pool-size")
    protected int threadPoolSize;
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

    public void setEntryLoader(String entryLoader) {
        this.entryLoader = entryLoader;
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }

    @Override
    public void setHomePath(String homePath) {
        this.homePath = homePath;
    }
}
