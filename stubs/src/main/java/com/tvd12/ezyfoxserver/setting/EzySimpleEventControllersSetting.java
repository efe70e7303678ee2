// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class EzySimpleEventControllersSetting {

    @XmlElement(name = "event-controller")
    protected List<EzySimpleEventControllerSetting> eventControllers = new ArrayList<>();

    public void setItem(EzySimpleEventControllerSetting item) {
        eventControllers.add(item);
    }

    public List<EzySimpleEventControllerSetting> getEventControllers() {
        return eventControllers;
    }
}
