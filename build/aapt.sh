#!/bin/bash
# Links src/main/res (first, it wins) with every library's res into one table with Debian's aapt v1, writes R for
# the app, the base library, com.telvoto.lang and each library package (same ids everywhere), and tells Robolectric
# where the linked resources are.
set -e
root=$(cd "$1" && pwd); out=$2
libs=$root/build/libs/target
res=()
while read -r d; do [ -n "$d" ] && res+=(-S "$d"); done < "$libs/aapt-res.txt"
mkdir -p "$out/generated-sources/r" "$out/generated-test-resources/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$root/src/main/res" "${res[@]}" -A "$root/src/main/assets" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "com.telvoto.baselibrary:com.telvoto.lang:$(cat "$libs/aapt-packages.txt")"
echo "android_resource_apk=$(cd "$out" && pwd)/resources.ap_" > "$out/generated-test-resources/com/android/tools/test_config.properties"
