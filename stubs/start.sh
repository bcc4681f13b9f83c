#!/usr/bin/env bash
# The start: builds, then boots the app under the Unity stand-in, which reads Unity calls on stdin.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
    -Djdk.net.hosts.file=stubs/hosts -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" stubs.UnityHost
