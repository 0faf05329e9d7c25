#!/bin/sh
# Runs Maven with the AAR core extension (build-tools/aar-ext), compiling it first if needed.
# Usage: ./build.sh [maven args...]        (default: test)
set -e
cd "$(dirname "$0")"
# Debian's aapt compiles the Android resources (build-tools/aapt.sh)
command -v aapt >/dev/null || { apt-get update -qq && apt-get install -y -qq aapt; }
EXT=build-tools/aar-ext
OUT=$EXT/target/classes
if [ ! -f "$OUT/local/aarext/AarSupport.class" ] || [ -n "$(find "$EXT/src" -newer "$OUT/local/aarext/AarSupport.class" -type f)" ]; then
  MVN_LIB="$(dirname "$(readlink -f "$(command -v mvn)")")/../lib"   # Maven's own jars: the extension's API
  rm -rf "$OUT" && mkdir -p "$OUT"
  javac -nowarn --release 11 -proc:none -cp "$MVN_LIB/*" -d "$OUT" "$EXT"/src/main/java/local/aarext/*.java
  cp -r "$EXT/src/main/resources/META-INF" "$OUT/"
fi
[ $# -eq 0 ] && set -- test
exec mvn -Dmaven.ext.class.path="$PWD/$OUT" "$@"
