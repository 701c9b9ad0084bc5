#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs that Maven copied into
# <build dir>/aars, puts their classes on the class path (<build dir>/classes; androidx.test's in
# test-classes), and runs aapt over the app's and the libraries' resources, which writes R.java
# for every package, the resource apk and the config that Robolectric reads.
set -euo pipefail
base=$1; out=$2
cd "$out"
mkdir -p aar classes test-classes/com/android/tools generated-sources/r
res=(); pkgs=()
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  case "$a" in *androidx.test*) dest=test-classes;; *) dest=classes;; esac
  if [ ! -d "$d" ]; then
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
  fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
manifest=$base/src/main/AndroidManifest.xml
[ -f "$manifest" ] || exit 0
aapt package -f -m --auto-add-overlay -M "$manifest" -S "$base/src/main/res" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<CONFIG
android_merged_manifest=$manifest
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.ixroto.abortion
CONFIG
