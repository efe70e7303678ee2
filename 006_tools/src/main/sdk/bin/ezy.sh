#!/usr/bin/env bash
# Runs the SDK tools in the current folder: ezy.sh <command> [arguments]
SDK_HOME="$(cd "$(dirname "$0")/.." && pwd)"
export EZYPLATFORM_SDK="${EZYPLATFORM_SDK:-$SDK_HOME}"
exec java -cp "$SDK_HOME:$SDK_HOME/lib/*" org.mideto.ezyplatform.sdk.tools.SdkTools "$@"
