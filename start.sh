#!/usr/bin/env bash
# Starts the measurement server stand-in and the MIDlet in MicroEmulator's window (needs a
# display: DISPLAY set, or under xvfb-run). Extra arguments go to the JVM, e.g.
#   ./start.sh -Dlocation.route=stubs/route.txt
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp target/test-classes server.MeasurementServer &
server=$!
trap 'kill $server' EXIT
# the stand-ins are built with the tests (target/test-classes); the server is the MIDlet's HTTP proxy
java -Dfile.encoding=ISO-8859-1 -Dhttp.proxyHost=localhost -Dhttp.proxyPort=8050 "$@" \
  -cp "target/classes:target/test-classes:$(cat target/classpath.txt)" \
  org.microemu.app.Main --appclassloader system fi.torrarex.moset.Mobiilimittari
