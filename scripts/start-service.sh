#!/bin/bash
# Starts the stand-in service (stubs/) from the build output on localhost: scripts/start-service.sh [PORT]
# (default 8080). It runs in the foreground until stopped; a seed file other than stubs/seed.json can be
# given as a second argument.
set -eu
cd "$(dirname "$0")/.."
JAR=stubs/target/stubs.jar
[ -f "$JAR" ] || { echo "no $JAR: build first (mvn -B -f stubs/pom.xml package, or scripts/build-and-test.sh)"; exit 1; }
exec java -jar "$JAR" "${1:-8080}" "${2:-stubs/seed.json}"
