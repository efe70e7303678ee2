// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class EzySimpleStreamingSetting {

    @XmlElement(name = "enable")
    protected boolean enable;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
