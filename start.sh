#!/usr/bin/env bash
# The start: runs the history server stand-in (stubs/) on the recorded readings on this machine,
# then the graph screen example under Robolectric, which writes target/graph-screen.png and target/graph-screen-all.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" stubs.HistoryServer 8088 &
server=$!
trap 'kill $server' EXIT
mvn -B -q test -Dtest=GraphScreenExample -Dsurefire.failIfNoSpecifiedTests=false -Dwifibbq.api.url=http://localhost:8088/
