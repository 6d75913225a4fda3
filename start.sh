#!/usr/bin/env bash
# Starts the app under Robolectric (its host here) with the web-service stand-in from stubs/
# (on 127.0.0.1:443, so as root), and plays the actions read from standard input (see README).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/hosts \
    -Djavax.net.ssl.trustStore=target/stub/truststore.jks -Djavax.net.ssl.trustStorePassword=changeit \
    -Dstub.dir=stubs -Dstub.certs=target/stub \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
    br.com.sydafen.Validador.AppConsole "$@"
