package org.mideto.ezyplatform.socket.entry;

/**
 * The entry loader of the "default" plugin that SocketSettingsDecorator adds to zones without
 * plugins; the host loads it by class name. The host's entry loader interface is not part of this
 * build, so the class has nothing to load here.
 */
public class DefaultPluginEntryLoader {
}
