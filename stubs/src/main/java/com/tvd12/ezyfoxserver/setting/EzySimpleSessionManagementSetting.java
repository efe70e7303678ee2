// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

import com.tvd12.ezyfoxserver.constant.EzyMaxRequestPerSecondAction;

/**
 * How long sessions may stay idle or wait for their login, and how many requests per second a
 * session may send.
 */
public class EzySimpleSessionManagementSetting {

    protected int sessionMaxIdleTimeInSecond;
    protected long sessionMaxIdleTime;
    protected int sessionMaxWaitingTimeInSecond;
    protected long sessionMaxWaitingTime;
    protected final EzySimpleMaxRequestPerSecond sessionMaxRequestPerSecond =
        new EzySimpleMaxRequestPerSecond();

    public void setSessionMaxIdleTimeInSecond(int sessionMaxIdleTimeInSecond) {
        this.sessionMaxIdleTimeInSecond = sessionMaxIdleTimeInSecond;
    }

    public void setSessionMaxIdleTime(long sessionMaxIdleTime) {
        this.sessionMaxIdleTime = sessionMaxIdleTime;
    }

    public void setSessionMaxWaitingTimeInSecond(int sessionMaxWaitingTimeInSecond) {
        this.sessionMaxWaitingTimeInSecond = sessionMaxWaitingTimeInSecond;
    }

    public void setSessionMaxWaitingTime(long sessionMaxWaitingTime) {
        this.sessionMaxWaitingTime = sessionMaxWaitingTime;
    }

    public EzySimpleMaxRequestPerSecond getSessionMaxRequestPerSecond() {
        return sessionMaxRequestPerSecond;
    }

    public static class EzySimpleMaxRequestPerSecond {

        protected int value;
        protected EzyMaxRequestPerSecondAction action;

        public void setValue(int value) {
            this.value = value;
        }

        public void setAction(EzyMaxRequestPerSecondAction action) {
            this.action = action;
        }
    }
}
