#!/usr/bin/env bash
# The stand-in servers' TLS certificate (for every name in stubs/server/hosts) and the trust store the
# test JVM uses. usage: test-net.sh <project.basedir>
set -euo pipefail
D=$1/target/test-net
rm -rf "$D"; mkdir -p "$D"; cd "$D"
SAN=$(grep -v '^#' "$1/stubs/server/hosts" | awk '{for(i=2;i<=NF;i++) print "dns:"$i}' | sort -u | paste -sd, -)
keytool -genkeypair -alias local -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin.example \
  -ext "SAN=$SAN,ip:127.0.0.1" -storetype PKCS12 -storepass changeit -keypass changeit -keystore server.p12
keytool -exportcert -rfc -alias local -storetype PKCS12 -storepass changeit -keystore server.p12 -file server.crt
keytool -importcert -noprompt -alias local -storetype PKCS12 -storepass changeit -file server.crt -keystore truststore.p12
