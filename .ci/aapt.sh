#!/usr/bin/env bash
# Unzips each AAR onto the class path and makes R (com.welvaNex, de.evlabex.paymentsdk and each AAR's
# package) with Debian's aapt; writes Robolectric's test_config.properties.
set -euo pipefail
T=${1:-target}; X=$T/aar-x
rm -rf "$X"; mkdir -p "$X" $T/classes/com/android/tools $T/generated-sources/r
res=(); pkgs=de.evlabex.paymentsdk
for aar in $T/aar/*.aar; do
  d=$X/$(basename "$aar" .aar); mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null; done
  case "$aar" in */support-*|*/appcompat-v7-*) continue;; esac  # support library: classes only, for Glide 3 and the video player
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -m -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.welvaNex
P
