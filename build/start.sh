#!/usr/bin/env bash
# Starts the app under Robolectric against the stub server (see README), writing screenshots.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8089}
java stubs/server/StubServer.java "$port" &
server=$!
trap 'kill $server' EXIT
url=http://127.0.0.1:$port/
mvn -q test -Dtest=AppStartRun -Davatar.server.baseUrl=$url -Davatar.server.nowBaseUrl=$url
