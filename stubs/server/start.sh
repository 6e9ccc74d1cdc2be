#!/bin/sh
# Starts the stand-in server from the project root: http 127.0.0.1:8089, https 127.0.0.1:8443 (or ports given
# as arguments). On first start it makes its TLS keystore target/stub-server.p12 with keytool.
cd "$(dirname "$0")/../.." && exec java stubs/server/StubServer.java "$@"
