// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A zone's plugins in the order they were added; a plugin of a name already there replaces it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class EzySimplePluginsSetting implements EzyPluginsSetting {

    @XmlElement(name = "plugin")
    protected List<EzySimplePluginSetting> items = new ArrayList<>();

    public int getSize() {
        return items.size();
    }

    public void setItem(EzySimplePluginSetting item) {
        items.removeIf(it -> it.getName().equals(item.getName()));
        items.add(item);
    }

    /**
     * Throws IllegalArgumentException for a name no plugin has.
     */
    public EzySimplePluginSetting getPluginByName(String name) {
        for (EzySimplePluginSetting item : items) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        throw new IllegalArgumentException("has no plugin: " + name);
    }

    @Override
    public Collection<EzyPluginSetting> getPlugins() {
        return new ArrayList<>(items);
    }
}
