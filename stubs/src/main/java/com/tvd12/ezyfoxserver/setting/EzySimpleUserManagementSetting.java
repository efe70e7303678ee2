// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

import com.tvd12.ezyfox.util.EzyInitable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A zone's user rules. init() derives the idle time in milliseconds from the one in seconds, as
 * a zone file gives only the seconds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class EzySimpleUserManagementSetting implements EzyUserManagementSetting, EzyInitable {

    @XmlElement(name = "allow-guest-login")
    protected boolean allowGuestLogin;
    @XmlElement(name = "guest-name-prefix")
    protected String guestNamePrefix;
    @XmlElement(name = "user-name-pattern")
    protected String userNamePattern;
    @XmlElement(name = "allow-change-session")
    protected boolean allowChangeSession;
    @XmlElement(name = "max-session-per-user")
    protected int maxSessionPerUser;
    @XmlElement(name = "user-max-idle-time-in-second")
    protected long userMaxIdleTimeInSecond;
    @XmlTransient
    protected long userMaxIdleTime;

    @Override
    public void init() {
        this.userMaxIdleTime = userMaxIdleTimeInSecond * 1000;
    }

    public void setAllowGuestLogin(boolean allowGuestLogin) {
        this.allowGuestLogin = allowGuestLogin;
    }

    public void setGuestNamePrefix(String guestNamePrefix) {
        this.guestNamePrefix = guestNamePrefix;
    }

    public void setUserNamePattern(String userNamePattern) {
        this.userNamePattern = userNamePattern;
    }

    public void setAllowChangeSession(boolean allowChangeSession) {
        this.allowChangeSession = allowChangeSession;
    }

    public void setMaxSessionPerUser(int maxSessionPerUser) {
        this.maxSessionPerUser = maxSessionPerUser;
    }

    public void setUserMaxIdleTimeInSecond(long userMaxIdleTimeInSecond) {
        this.userMaxIdleTimeInSecond = userMaxIdleTimeInSecond;
    }

    public long getUserMaxIdleTime() {
        return userMaxIdleTime;
    }

    public void setUserMaxIdleTime(long userMaxIdleTime) {
        this.userMaxIdleTime = userMaxIdleTime;
    }
}
