#!/usr/bin/env bash
# Runs the platform CLI from the platform home: no argument starts the interactive prompt,
# arguments run one command (e.g. cli.sh "stop admin").
cd "$(dirname "$0")"
exec java -cp "lib/*:external/lib/*" org.mideto.ezyplatform.cli.CLI "$@"
