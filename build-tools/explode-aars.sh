#!/usr/bin/env bash
# Unzips each copied AAR under TARGET/android/aars/ and puts its classes into target/classes (main) or target/test-classes (test-only).
set -euo pipefail
target=${1:-target}
explode() {  # explode AAR into DIR, its jars' classes into CLASSES
  local aar=$1 dir=$2 classes=$3 jar
  rm -rf "$dir" && mkdir -p "$dir" "$classes"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
  return 0
}
for aar in "$target"/android/aar/main/*.aar; do
  [ -e "$aar" ] || continue
  explode "$aar" "$target/android/aars/$(basename "$aar" .aar)" "$target/classes"
done
for aar in "$target"/android/aar/test/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$target/android/aar/main/$(basename "$aar")" ] && continue   # already on the main class path
  explode "$aar" "$target/android/test-aars/$(basename "$aar" .aar)" "$target/test-classes"
done
