#!/usr/bin/env bash
# Runs aapt over the app's and the exploded AARs' resources: writes R.java files and TARGET/android/resources.ap_.
set -euo pipefail
target=${1:-target}
args=() pkgs=()
[ -d src/main/res ] && args+=(-S src/main/res)
for dir in "$target"/android/aars/*/; do
  if [ -d "$dir/res" ]; then
    # aapt 1 rejects the <id name="x"/> shorthand; rewrite it to <item type="id" .../>
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
[ ${#pkgs[@]} -gt 0 ] && args+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
mkdir -p "$target/generated-sources/r" "$target/android"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/android/resources.ap_"
