#!/usr/bin/env bash
# Starts the application: PostgreSQL (scripts/db.sh), the SNMP agent (scripts/snmpd.sh), then Jetty on http://localhost:8080/.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/db.sh
bash scripts/snmpd.sh
export MAVEN_OPTS="${MAVEN_OPTS:-} --add-opens java.base/java.lang=ALL-UNNAMED"
exec mvn -B -ntp -Dmaven.test.skip=true jetty:run-exploded -Djetty.http.port=8080
