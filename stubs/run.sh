#!/usr/bin/env bash
# Starts the server stand-in on a copy of the site (under target/, so that running never changes a
# tracked file) and opens the applet page in the host stand-in. Port: first argument, or 8080.
set -e
cd "$(dirname "$0")/.."
port=${1:-8080}
mvn -B -q compile
[ -d target/site ] || cp -r stubs/site target/site
java -cp target/classes SupervisorServer "$port" target/site &
server=$!
trap 'kill $server' EXIT
until (exec 3<>/dev/tcp/localhost/$port) 2>/dev/null; do sleep 0.2; done
java -cp target/classes AppletHost "http://localhost:$port/sched.html"
