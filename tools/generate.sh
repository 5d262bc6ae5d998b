#!/usr/bin/env bash
# Build step (generate-sources): the AARs copied to target/aar unpacked, their classes put into
# target/classes (Maven puts no AAR on a class path); R classes and the resources .ap_ from
# Debian's aapt; the Robolectric test config.
# Usage: tools/generate.sh   (run from the project root)
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
root=$(pwd)
out="$root/target"
res_args=(-S src/main/res)
packages=com.alralin.empay
mkdir -p "$out/classes"
for aar in "$out"/aar/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$out/classes"; fi
    done
  fi
  [ -d "$dir/res" ] || continue
  # aapt v1 does not know <id name="x"/>.
  { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/g'
  res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  case "$pkg" in
    # The first commit holds these two R classes by hand.
    androidx.lifecycle.runtime|androidx.lifecycle.viewmodel.savedstate) ;;
    *) packages="$packages:$pkg" ;;
  esac
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$packages"

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.ralrevel.aikan
PROPS
