#!/usr/bin/env bash
# Unpacks every AAR in target/aar (classes onto the class path in target/classes), then links the
# app's resources with every library's resources through aapt: R sources for the app and each
# library package in target/generated-sources/r, and target/resources.ap_ with the assets.
# The build directory is the first argument (Maven's, target/ by default).
# Robolectric reads that package through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
build_dir=${1:-$root/target}
mkdir -p "$build_dir/aar-x" "$build_dir/classes" "$build_dir/test-classes/com/android/tools" "$build_dir/generated-sources/r"
res_args=()
pkgs=()
for aar in "$build_dir"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$build_dir/aar-x/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$build_dir/classes" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$build_dir/classes" -x 'META-INF/*'; done
    touch "$dir"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$build_dir/generated-sources/r" && mkdir -p "$build_dir/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  -J "$build_dir/generated-sources/r" -F "$build_dir/resources.ap_"
cat > "$build_dir/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$build_dir/resources.ap_
PROPS
