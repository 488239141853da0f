#!/usr/bin/env bash
# Compiles every .aidl under src/main/aidl with Debian's aidl into TARGET/generated-sources/aidl.
set -euo pipefail
target=${1:-target}
out=$target/generated-sources/aidl
mkdir -p "$out" "$target/android"
[ -d src/main/aidl ] || exit 0
pre=$target/android/framework.aidl   # framework parcelables the app's .aidl files may use
printf 'parcelable android.os.Bundle;\nparcelable android.net.Network;\n' > "$pre"
find src/main/aidl -name '*.aidl' -print0 | sort -z | while IFS= read -r -d '' f; do
  aidl -p"$pre" -Isrc/main/aidl -o"$out" "$f"
done
