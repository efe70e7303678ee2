// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

import java.util.HashMap;
import java.util.Map;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A server protocol that a plugin brings: where it listens, the class that creates its server and
 * free-form properties (in XML: &lt;properties&gt;&lt;entry&gt;&lt;key/&gt;&lt;value/&gt;&lt;/entry&gt;...).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class EzySimpleProtocolSetting implements EzyProtocolSetting {

    @XmlElement(name = "name")
    protected String name;
    @XmlElement(name = "active")
    protected boolean active;
    @XmlElement(name = "address")
    protected String address;
    @XmlElement(name = "port")
    protected int port;
    @XmlElement(name = "ssl-active")
    protected boolean sslActive;
    @XmlElement(name = "max-request-size")
    protected int maxRequestSize;
    @XmlElement(name = "server-creator")
    protected String serverCreator;
    @XmlElement(name = "config-file")
    protected String configFile;
    @XmlElement(name = "properties")
    protected HashMap<String, String> properties = new HashMap<>();

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSslActive(boolean sslActive) {
        this.sslActive = sslActive;
    }

    public void setMaxRequestSize(int maxRequestSize) {
        this.maxRequestSize = maxRequestSize;
    }

    public void setServerCreator(String serverCreator) {
        this.serverCreator = serverCreator;
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }
}
