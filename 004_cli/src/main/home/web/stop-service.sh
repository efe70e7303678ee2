#!/usr/bin/env bash
exec bash "$(dirname "$0")/../service.sh" web org.mideto.ezyplatform.web.WebStartup stop
