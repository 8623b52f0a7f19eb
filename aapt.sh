#!/usr/bin/env bash
# Run by `mvn` (exec-maven-plugin, generate-sources) after maven-dependency-plugin
# copied every AAR of the dependency tree to target/aar. It
#   1. unpacks each AAR and unzips its classes.jar (+ libs/*.jar) into target/classes
#      (test-scope AARs too: androidx.test:monitor, espresso-idling-resource),
#   2. runs aapt v1 over the app's res + every AAR's res: R.java with final ids for the
#      app and each library package -> target/generated-sources/r, and the resource
#      apk (res + assets) that Robolectric loads -> target/resources.ap_,
#   3. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
base=$PWD out=$PWD/target
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$out/aar-unpacked" "$out/generated-sources/r"
mkdir -p "$out/aar-unpacked" "$out/generated-sources/r" "$out/classes" "$out/test-classes/com/android/tools"

res=() pkgs=()
for aar in "$out"/aar/*.aar; do
  dir=$out/aar-unpacked/$(basename "$aar" .aar)
  mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$out/classes" && jar xf "$j"); fi
  done
  if [ -d "$dir/res" ]; then
    # aapt2-only syntax that aapt v1 rejects: <id name=".."/> and a format on an android: attr
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr [^>]*name="android:/s/ format="[^"]*"//' {} +
    res+=(-S "$dir/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$extra" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.altalor.planemodairplanes
PROPS
