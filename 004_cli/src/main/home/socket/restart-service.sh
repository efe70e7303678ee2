#!/usr/bin/env bash
exec bash "$(dirname "$0")/../service.sh" socket org.mideto.stubs.socket.SocketHostLauncher restart "$1"
