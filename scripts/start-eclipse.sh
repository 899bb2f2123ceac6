#!/bin/bash
# Starts Eclipse with the plug-in (after scripts/build-and-test.sh or mvn -B verify): workspace and
# configuration under target/, kept between starts.
set -eu
cd "$(dirname "$0")/.."
python3 scripts/gen-config.py target/eclipse > /dev/null
exec scripts/eclipse.sh target/eclipse/configuration target/workspace "$@"
