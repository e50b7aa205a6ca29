#!/usr/bin/env bash
# Starts the measurement server stand-in and the MIDlet in MicroEmulator's window (needs a
# display: DISPLAY set, or under xvfb-run). Extra arguments go to the JVM, e.g.
#   ./start.sh -Dlocation.route=stubs/route.txt
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp target/classes server.MeasurementServer &
server=$!
trap 'kill $server' EXIT
java -Dfile.encoding=ISO-8859-1 -Djdk.net.hosts.file=stubs/hosts "$@" -cp "target/classes:$(cat target/classpath.txt)" \
  org.microemu.app.Main --appclassloader system fi.torrarex.moset.Mobiilimittari
