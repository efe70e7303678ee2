#!/usr/bin/env bash
exec bash "$(dirname "$0")/../service.sh" admin org.mideto.ezyplatform.admin.AdminStartup start "$1"
