#!/usr/bin/env bash
# The Android resource step, run by Maven in generate-sources after the aars are copied into
# target/aar-files: unpacks them into target/aars, puts each aar's classes on the class path (target/classes), links src/main/res with
# every aar's res/ through Debian's aapt, writes R.java for the app and each aar package, packs
# the resource apk, and points Robolectric at it through test_config.properties.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
root=$(pwd)
target=$root/target
mkdir -p "$target/classes" "$target/aars" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

for file in "$target"/aar-files/*.aar; do
  dir="$target/aars/$(basename "$file" .aar)"
  [ "$dir" -nt "$file" ] || { rm -rf "$dir"; unzip -qo "$file" -d "$dir"; }
done

res_args=()
packages=()
for aar in "$target"/aars/*/; do
  aar=${aar%/}
  for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$target/classes"
  done
  if [ -d "$aar/res" ]; then
    # aapt1 refuses <id name="x"/>: the unpacked copy is rewritten before linking.
    { grep -rl '<id name=' "$aar/res" || true; } | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g'
    res_args+=(-S "$aar/res")
  fi
  if [ -s "$aar/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.garveria.audio
PROPS
