#!/usr/bin/env bash
# The program's start: builds, starts the MQTT broker, launches StartActivity under Robolectric (StartProgram,
# NATIVE graphics) with every address setting on 127.0.0.1, follows the activities it starts and writes each
# screen as a PNG plus its visible texts under target/start/; then stops what it started.
set -eu
cd "$(dirname "$0")/.."
mosquitto -c build-tools/mosquitto.conf > target-mosquitto.log 2>&1 &
broker=$!
trap 'kill $broker 2>/dev/null || true; rm -f target-mosquitto.log' EXIT
mvn -B -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
ls target/start
