#!/usr/bin/env bash
# Starts PostgreSQL (with the parse role and database) and the Parse server in the background,
# then waits for http://localhost:1337/parse/health. Run as root, after `npm ci` in this folder.
set -euo pipefail
cd "$(dirname "$0")"
service postgresql start
sql() { su postgres -c "psql -tAc \"$1\""; }
[ "$(sql "SELECT 1 FROM pg_roles WHERE rolname = 'parse'")" = 1 ] || sql "CREATE ROLE parse LOGIN PASSWORD 'parse'"
[ "$(sql "SELECT 1 FROM pg_database WHERE datname = 'parse'")" = 1 ] || su postgres -c "createdb -O parse parse"
node index.js > parse-server.log 2>&1 &
echo $! > parse-server.pid
for _ in $(seq 60); do
    curl -sf http://localhost:1337/parse/health > /dev/null && exit 0
    sleep 1
done
echo "the Parse server did not start; see server/parse-server.log" >&2
exit 1
