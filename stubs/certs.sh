#!/usr/bin/env bash
# Part of the web-service stand-in: makes its self-signed certificate for www.service.example
# (cert.pem, key.pem) and a Java trust store holding it (truststore.jks, password changeit)
# in DIR, once. Nothing of it is committed.
# Usage: certs.sh DIR
set -euo pipefail
dir=$1
mkdir -p "$dir"
[ -f "$dir/truststore.jks" ] && exit 0
openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=www.service.example" \
    -addext "subjectAltName=DNS:www.service.example" \
    -keyout "$dir/key.pem" -out "$dir/cert.pem" 2>/dev/null
keytool -importcert -noprompt -alias stub -file "$dir/cert.pem" \
    -keystore "$dir/truststore.jks" -storepass changeit >/dev/null
