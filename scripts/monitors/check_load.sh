#!/bin/sh
# Example script monitor in the style of a monitoring plugin: reports this machine's load averages.
# Usage: check_load.sh [-H host] [-w warn] [-c crit] [--help]
# Prints "STATUS - text|perfdata", a long output line, and exits 0 (OK), 1 (WARNING), 2 (CRITICAL) or 3 (UNKNOWN).
host=localhost; warn=5; crit=10
usage() {
	echo "check_load.sh - load average of the monitoring host"
	echo "Usage: check_load.sh [-H host] [-w warn] [-c crit]"
	echo "  -H host   address the monitor belongs to (shown in the output)"
	echo "  -w warn   1-minute load at or above which the state is WARNING (default 5)"
	echo "  -c crit   1-minute load at or above which the state is CRITICAL (default 10)"
}
while [ $# -gt 0 ]; do
	case "$1" in
		-H) host=$2; shift 2 ;;
		-w) warn=$2; shift 2 ;;
		-c) crit=$2; shift 2 ;;
		-h|--help) usage; exit 0 ;;
		*) echo "LOAD UNKNOWN - unknown option $1"; exit 3 ;;
	esac
done
if ! read l1 l5 l15 procs rest < /proc/loadavg; then
	echo "LOAD UNKNOWN - cannot read /proc/loadavg"; exit 3
fi
state=$(awk -v l="$l1" -v w="$warn" -v c="$crit" 'BEGIN { if (l >= c) print 2; else if (l >= w) print 1; else print 0 }')
case $state in 0) name=OK ;; 1) name=WARNING ;; *) name=CRITICAL ;; esac
echo "LOAD $name - load average: $l1, $l5, $l15 ($host)|load1=$l1;$warn;$crit;0 load5=$l5;$warn;$crit;0 load15=$l15;$warn;$crit;0"
echo "running/total processes: $procs"
exit "$state"
