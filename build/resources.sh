#!/usr/bin/env bash
# Unpacks the AAR dependencies that maven-dependency-plugin copied to target/aars/<scope>/,
# puts their classes on the class path (compile/runtime scope: target/classes, test scope:
# target/test-classes), and runs aapt once over src/main/res and every AAR's res to make the
# R classes and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/aar" "$T/generated-sources/r"
res_args=()
packages=()
for scopedir in "$T"/aars/*/; do
  scope=$(basename "$scopedir")
  case "$scope" in test) dest="$T/test-classes" ;; *) dest="$T/classes" ;; esac
  for aar in "$scopedir"*.aar; do
    [ -e "$aar" ] || continue
    dir="$T/aar/$scope/$(basename "$aar" .aar)"
    if [ ! -f "$dir/.unpacked" ]; then
      rm -rf "$dir" && mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
      done
      touch "$dir/.unpacked"
    fi
    [ "$scope" = test ] && continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
extra="${extra:+$extra:}com.syrafen.android.mylibrary"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# aapt writes a Manifest class for the app's own <permission>: the checked-in one stays.
rm -f "$T/generated-sources/r/com/syrafen/android/xinqinhao/Manifest.java"
mkdir -p "$T/test-classes/com/android/tools"
echo "android_resource_apk=$(pwd)/$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
