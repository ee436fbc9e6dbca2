#!/usr/bin/env bash
# Android side of the Maven build, run in generate-sources: unpacks the support library AARs (their
# classes.jar onto the class path, their res/ to aapt), makes the bundled database res/raw/appimg from
# src/main/sql/hicook.sql, runs Debian's aapt for R and the resource package, and writes the
# test_config.properties through which Robolectric finds the manifest, resources and assets.
# Usage: scripts/android-res.sh BUILD_DIR FRAMEWORK_RES_APK
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
out=$(cd "$1" && pwd)
framework=$2

rm -rf "$out/aars" "$out/generated-res" "$out/generated-sources/r"
mkdir -p "$out/aars" "$out/generated-res/raw" "$out/generated-sources/r" "$out/classes" "$out/test-classes"
res_args=()
packages=()
for aar in "$out"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aars/$name"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    # androidx.test's AARs come with Robolectric: tests alone take them.
    dest="$out/classes"
    case "$name" in androidx.test*) dest="$out/test-classes" ;; esac
    [ -f "$dir/classes.jar" ] && (cd "$dest" && jar xf "$dir/classes.jar" && rm -rf META-INF)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

sqlite3 "$out/generated-res/raw/appimg" < src/main/sql/hicook.sql

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res -S "$out/generated-res" "${res_args[@]}" \
    -A src/main/assets -I "$framework" -J "$out/generated-sources/r" \
    --extra-packages "$extra" -F "$out/hicook.ap_"

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$out/hicook.ap_
android_custom_package=ir.telsarix.hicook
PROPS
