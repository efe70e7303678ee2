// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * One event controller: the event type's name and the controller's class name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class EzySimpleEventControllerSetting {

    @XmlElement(name = "event-type")
    protected String eventType;
    @XmlElement(name = "controller")
    protected String controller;

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getController() {
        return controller;
    }

    public void setController(String controller) {
        this.controller = controller;
    }
}
