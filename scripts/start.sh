#!/usr/bin/env bash
# Starts the application: PostgreSQL (scripts/db.sh), the SNMP agent (scripts/snmpd.sh), then Jetty on http://localhost:8080/.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/db.sh
bash scripts/snmpd.sh
exec mvn -B -ntp jetty:run -Djetty.http.port=8080
