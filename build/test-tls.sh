#!/usr/bin/env bash
# TLS material for the backend replacement (stubs/backend): a self-signed certificate for every host
# the app names, a trust store holding only it, and a hosts file mapping those hosts to the backend's loopback address (127.0.0.1 unless given).
# Surefire's argLine points jdk.net.hosts.file / javax.net.ssl.trustStore at these files.
set -euo pipefail
D=${1:?output dir}; JAVA_BIN=${2:?java.home}/bin; IP=${3:-127.0.0.1}
HOSTS="api.example app4.operadora.example app4.cooperativa.example api.ipify.org ident.me maps.google.com"
rm -rf "$D"; mkdir -p "$D"
SAN=ip:$IP; for h in $HOSTS; do SAN="$SAN,dns:$h"; done
"$JAVA_BIN/keytool" -genkeypair -alias api -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
  -ext SAN=$SAN -storetype PKCS12 -keystore "$D/server.p12" -storepass changeit -keypass changeit 2>/dev/null
"$JAVA_BIN/keytool" -exportcert -rfc -alias api -keystore "$D/server.p12" -storepass changeit -file "$D/api.pem" 2>/dev/null
"$JAVA_BIN/keytool" -importcert -noprompt -alias api -file "$D/api.pem" -storetype PKCS12 \
  -keystore "$D/truststore.p12" -storepass changeit 2>/dev/null
# jdk.net.hosts.file replaces DNS completely: list every name the program may resolve
{ for h in $HOSTS; do echo "$IP $h"; done; echo "127.0.0.1 localhost"; echo "127.0.0.1 $(hostname)"; echo "::1 localhost"; } > "$D/hosts"
echo "test-tls.sh: wrote $D/{server.p12,truststore.p12,hosts}"
