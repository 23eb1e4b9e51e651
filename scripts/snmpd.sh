#!/usr/bin/env bash
# Installs Debian's snmpd and SNMP client tools when missing and starts the agent in the background as the
# network device that discovery, SNMP monitors and SNMP tests talk to: udp:127.0.0.1:<snmp.port>, read-only
# community <snmp.community> (both from stubs/src/main/resources/nms-host.properties), full MIB-II view (system, interfaces, ip ...).
# Its configuration, pid file, log and state live under target/snmpd/. Does nothing if an agent already answers
# on the port, wherever it was started.
set -euo pipefail
trap 'echo "scripts/snmpd.sh stopped: \"$BASH_COMMAND\" failed (line $LINENO)" >&2' ERR
cd "$(dirname "$0")/.."
settings=stubs/src/main/resources/nms-host.properties
setting() { sed -n "s/^$1=//p" "$settings" | tr -d '[:space:]'; }
PORT=$(setting snmp.port); COMMUNITY=$(setting snmp.community)
PORT=${PORT:-16161}; COMMUNITY=${COMMUNITY:-public}
DIR=$PWD/target/snmpd
PIDFILE=$DIR/snmpd.pid

if ! [ -x /usr/sbin/snmpd ] || ! command -v snmpget >/dev/null 2>&1; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get install -y -qq snmpd snmp >/dev/null 2>&1 || { apt-get update -qq; apt-get install -y -qq snmpd snmp >/dev/null; }
fi

# Answers when a GET of sysDescr.0 works.
answering() {
  snmpget -v2c -c "$COMMUNITY" -t 1 -r 1 -On "udp:127.0.0.1:$PORT" .1.3.6.1.2.1.1.1.0 >/dev/null 2>&1
}

if answering; then
  echo "snmpd is already answering on udp:127.0.0.1:$PORT"
  exit 0
fi

mkdir -p "$DIR/persist"
cat > "$DIR/snmpd.conf" <<EOF
# Written by scripts/snmpd.sh: the project's SNMP agent (read-only, localhost only).
rocommunity  $COMMUNITY 127.0.0.1
rocommunity6 $COMMUNITY ::1
sysName      nms-test-device
sysLocation  localhost
sysContact   nms@localhost
sysServices  72
dontLogTCPWrappersConnects yes
EOF

# A stale agent from an earlier run of this script (alive but not answering) is stopped first.
if [ -f "$PIDFILE" ] && kill -0 "$(cat "$PIDFILE")" 2>/dev/null && grep -q snmpd "/proc/$(cat "$PIDFILE")/cmdline" 2>/dev/null; then
  kill "$(cat "$PIDFILE")" || true
  sleep 1
fi

SNMP_PERSISTENT_DIR="$DIR/persist" MIBS="" /usr/sbin/snmpd -C -c "$DIR/snmpd.conf" -p "$PIDFILE" \
  -Lf "$DIR/snmpd.log" "udp:127.0.0.1:$PORT" \
  || { echo "snmpd could not start on udp:127.0.0.1:$PORT (port taken by an agent that does not answer?); see $DIR/snmpd.log" >&2; exit 1; }

for i in $(seq 1 20); do
  if answering; then
    echo "snmpd is up on udp:127.0.0.1:$PORT (community $COMMUNITY)"
    exit 0
  fi
  sleep 0.5
done
echo "snmpd did not start; see $DIR/snmpd.log" >&2
exit 1
