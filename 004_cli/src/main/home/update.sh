#!/usr/bin/env bash
# Applies the update uploaded to upload/platforms/ezyplatform with the installer in tools/.
cd "$(dirname "$0")"
exec java -cp "tools/*" org.mideto.ezyplatform.installer.InstallerStartup
