#!/bin/bash
# Builds the platform, the plug-in, the stand-in service and the tests, then runs the tests inside a live
# workbench under Xvfb with a fresh workspace and configuration, against the stand-in service started on a
# free localhost port (its log: target/test/service.log; stopped afterwards). Fails on a failed test, an
# empty run or a time-out (TEST_TIMEOUT seconds, default 3000). When RestartTest passed, the workbench is started
# once more on the same workspace to run it again with -Dcom.ca.endevor.ui.tests.restart=true. Extra arguments go
# to Maven.
set -eu
cd "$(dirname "$0")/.."
mvn -B verify "$@"
python3 scripts/gen-config.py target/eclipse
OUT=target/test
rm -rf "$OUT"
mkdir -p "$OUT"
PORT=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1]); s.close()')
scripts/start-service.sh "$PORT" > "$OUT/service.log" 2>&1 &
SERVICE=$!
trap 'kill $SERVICE 2>/dev/null || true' EXIT
for i in $(seq 1 60); do
  (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null && break
  kill -0 $SERVICE 2>/dev/null || { cat "$OUT/service.log"; echo "the stand-in service did not start"; exit 1; }
  sleep 1
done
echo "stand-in service on port $PORT (log: $OUT/service.log)"
python3 scripts/gen-config.py target/eclipse --config "$OUT/configuration" --extra tests/target/com.ca.endevor.ui.tests.jar
echo "running the tests in the workbench (console: $OUT/console.log)"
timeout "${TEST_TIMEOUT:-3000}" scripts/eclipse.sh "$OUT/configuration" "$OUT/workspace" \
  -Dcom.ca.endevor.ui.tests.out="$OUT/result.txt" ${TEST_ONLY:+-Dcom.ca.endevor.ui.tests.only=$TEST_ONLY} \
  -Dcom.ca.endevor.ui.tests.port="$PORT" -Dosgi.clean=true > "$OUT/console.log" 2>&1 || echo "workbench exit code $?"
if [ ! -s "$OUT/result.txt" ]; then
  tail -50 "$OUT/console.log"
  echo "no test result: the workbench did not finish the tests"
  exit 1
fi
grep -v '^	at ' "$OUT/result.txt"
if grep -q '^PASS .*(com.ca.endevor.ui.tests.RestartTest)$' "$OUT/result.txt"; then
  # RestartTest again in a second workbench on the same workspace: what the first one saved at its stop comes
  # back at this start (the workbench layout is reset, the plug-in's state and secure storage are kept)
  echo "restarting the workbench on the same workspace"
  rm -f "$OUT/workspace/.metadata/.plugins/org.eclipse.e4.workbench/workbench.xmi"
  timeout "${TEST_TIMEOUT:-3000}" scripts/eclipse.sh "$OUT/configuration" "$OUT/workspace" \
    -Dcom.ca.endevor.ui.tests.out="$OUT/restart.txt" -Dcom.ca.endevor.ui.tests.only=RestartTest \
    -Dcom.ca.endevor.ui.tests.restart=true -Dcom.ca.endevor.ui.tests.port="$PORT" >> "$OUT/console.log" 2>&1 \
    || echo "workbench exit code $?"
  [ -s "$OUT/restart.txt" ] || { echo "no test result after the restart"; exit 1; }
  grep -v '^	at ' "$OUT/restart.txt" | sed 's/^/after restart: /'
  tail -1 "$OUT/restart.txt" | grep -Eq '^1 passed, 0 failed$' || exit 1
fi
[ -f "$OUT/workspace/.metadata/.log" ] && echo "workspace log: $(grep -c '^!ENTRY' "$OUT/workspace/.metadata/.log") entries ($OUT/workspace/.metadata/.log)"
tail -1 "$OUT/result.txt" | grep -Eq '^[1-9][0-9]* passed, 0 failed$'
