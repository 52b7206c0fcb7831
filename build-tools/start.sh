#!/usr/bin/env bash
# The program's start: builds, starts the MQTT broker and (in StartProgram) the account server and device
# stand-ins, launches StartActivity under Robolectric (StartProgram,
# NATIVE graphics) with every address setting on 127.0.0.1, follows the activities it starts and writes each
# screen as a PNG plus its visible texts under target/start/; then stops what it started.
set -eu
cd "$(dirname "$0")/.."
mosquitto -c build-tools/mosquitto.conf > /dev/null 2>&1 &
broker=$!
trap 'kill $broker 2>/dev/null || true' EXIT
mvn -B -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
ls target/start
