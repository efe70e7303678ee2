package org.mideto.ezyplatform.socket.controller;

/**
 * The platform's controller of the host's SERVER_READY event; SocketSettingsDecorator registers it
 * by class name on the global event controllers. The host's controller interface is not part of
 * this build, so the class has nothing to handle here.
 */
public class SocketGlobalServerReadyEventHandler {
}
