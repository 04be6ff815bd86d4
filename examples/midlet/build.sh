#!/usr/bin/env bash
# Builds the example suite against the program's own javax.microedition classes:
#   examples/midlet/build.sh CLASSES_DIR BASE_URL
# CLASSES_DIR is the program's build output (target/classes), BASE_URL the address the services
# web server serves this folder's out/ under (e.g. http://127.0.0.1:8080/midlets). Writes
# out/Demo.jar and out/Demo.jad.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
classes=$1
base=$2
rm -rf "$here/out" && mkdir -p "$here/out/classes"
javac --release 17 -nowarn -cp "$classes" -d "$here/out/classes" "$here/src/example/DemoMidlet.java"
jar cfm "$here/out/Demo.jar" "$here/META-INF/MANIFEST.MF" -C "$here/out/classes" .
size=$(wc -c < "$here/out/Demo.jar")
sed -e "s#@JAR_URL@#$base/Demo.jar#" -e "s#@JAR_SIZE@#$size#" -e "s#@NOTIFY_URL@#$base/notify#" \
    "$here/Demo.jad.in" > "$here/out/Demo.jad"
echo "$here/out/Demo.jad"
