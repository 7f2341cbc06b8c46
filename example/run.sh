#!/usr/bin/env bash
# Starts the stand-in ad server on loopback (port: first argument, 8765 by default), runs the
# example host app against it under Robolectric, and stops the server.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${1:-8765}
mvn -B -q -pl stubs -am compile
mvn -B -q -pl stubs dependency:build-classpath -Dmdep.outputFile=target/server.classpath -Dmdep.includeScope=runtime
java -cp "stubs/target/classes:$(cat stubs/target/server.classpath)" com.zennerix.stub.server.StandInAdServer "$port" stubs/server/ads.json &
server=$!
trap 'kill $server' EXIT
for _ in $(seq 50); do
    (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
    kill -0 $server
    sleep 0.2
done
mvn -B -Pexample -pl example -am test -Dbxm.server="http://127.0.0.1:$port/" \
    -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
