#!/usr/bin/env bash
# Installs Debian's PostgreSQL when missing, starts it, creates the database and user that
# stubs/src/main/resources/nms-host.properties names, and applies the schema file.
set -euo pipefail
cd "$(dirname "$0")/.."
settings=stubs/src/main/resources/nms-host.properties
setting() { sed -n "s/^$1=//p" "$settings"; }
DB_NAME=$(setting db.name); DB_USER=$(setting db.user); DB_PASSWORD=$(setting db.password)
SCHEMA=src/main/resources/db/nms-schema.sql

if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq
  apt-get install -y -qq postgresql >/dev/null
fi
if ! pg_lsclusters -h | grep -q online; then
  cluster=$(pg_lsclusters -h | head -1)
  [ -n "$cluster" ] || { pg_createcluster "$(ls /usr/lib/postgresql | sort -n | tail -1)" main; cluster=$(pg_lsclusters -h | head -1); }
  pg_ctlcluster $(echo "$cluster" | awk '{print $1, $2}') start
fi
psql_admin() { su postgres -c "psql -v ON_ERROR_STOP=1 -qAt $*"; }
for i in $(seq 1 30); do psql_admin "-c 'select 1'" >/dev/null 2>&1 && break; sleep 1; done
if [ -z "$(psql_admin "-c \"select 1 from pg_roles where rolname='$DB_USER'\"")" ]; then
  psql_admin "-c \"create role $DB_USER login superuser password '$DB_PASSWORD'\""
fi
if [ -z "$(psql_admin "-c \"select 1 from pg_database where datname='$DB_NAME'\"")" ]; then
  psql_admin "-c \"create database $DB_NAME owner $DB_USER\""
fi
if [ -f "$SCHEMA" ]; then
  PGPASSWORD=$DB_PASSWORD psql -h localhost -U "$DB_USER" -d "$DB_NAME" -v ON_ERROR_STOP=1 -q -f "$SCHEMA" >/dev/null
fi
echo "PostgreSQL is up: database $DB_NAME, user $DB_USER"
