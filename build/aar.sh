#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources): $1 = project dir, $2 = target dir, then the
# resource folders of the host app to link in front of the SDK's own (test data, the example).
# maven-dependency-plugin has already copied every AAR, transitively, to target/aar/<scope>/.
#  1. unzips each AAR; its classes.jar and libs/*.jar go into target/classes (test-scope AARs into
#     target/test-classes), so that kotlinc, javac and surefire see them (Maven puts no AAR on any
#     class path);
#  2. one aapt run links src/main/res with every AAR's res/ -> R.java for the manifest's package,
#     com.ixtafen.android.feedback and each AAR's package, plus target/aapt/resources.ap_;
#  3. writes com/android/tools/test_config.properties so Robolectric loads that binary apk.
set -euo pipefail
base=$1; target=$2; shift 2
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "aar.sh: needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2
  exit 1
fi

aars=$target/aar classes=$target/classes gen=$target/generated-sources/aapt out=$target/aapt
mkdir -p "$classes" "$target/test-classes" "$gen" "$out/assets"
res_args=()
for app_res in "$@"; do
  if [ -d "$app_res" ]; then res_args+=(-S "$app_res"); fi
done
res_args+=(-S "$base/src/main/res")
packages=com.ixtafen.android.feedback
for aar in "$aars"/*/*.aar; do
  dir=${aar%.aar}
  dest=$classes
  if [ "$(basename "$(dirname "$aar")")" = test ]; then dest=$target/test-classes; fi
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
  done
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then packages+=":$pkg"; fi
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
  --extra-packages "$packages" -J "$gen" -F "$out/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$out/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.ixtafen.ads
PROPS
