// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The server's extra protocols; a protocol setting file holds one &lt;protocols&gt; element with
 * &lt;protocol&gt; children.
 */
@XmlRootElement(name = "protocols")
@XmlAccessorType(XmlAccessType.FIELD)
public class EzySimpleProtocolsSetting {

    @XmlElement(name = "writer-thread-pool-size")
    protected int writerThreadPoolSize;
    @XmlElement(name = "protocol")
    protected List<EzySimpleProtocolSetting> items = new ArrayList<>();

    public Collection<EzyProtocolSetting> getProtocols() {
        return new ArrayList<>(items);
    }

    public void setItem(EzySimpleProtocolSetting item) {
        items.add(item);
    }

    public void setWriterThreadPoolSize(int writerThreadPoolSize) {
        this.writerThreadPoolSize = writerThreadPoolSize;
    }
}
