// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A zone's apps in the order they were added; an app of a name already there replaces it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class EzySimpleAppsSetting implements EzyAppsSetting {

    @XmlElement(name = "application")
    protected List<EzySimpleAppSetting> items = new ArrayList<>();

    public void setItem(EzySimpleAppSetting item) {
        items.removeIf(it -> it.getName().equals(item.getName()));
        items.add(item);
    }

    /**
     * Throws IllegalArgumentException for a name no app has.
     */
    public EzySimpleAppSetting getAppByName(String name) {
        for (EzySimpleAppSetting item : items) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        throw new IllegalArgumentException("has no app: " + name);
    }

    @Override
    public Collection<EzyAppSetting> getApps() {
        return new ArrayList<>(items);
    }
}
