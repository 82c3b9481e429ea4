#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar (their classes.jar onto the class path:
# main ones into target/classes, test-only ones into target/test-classes) and runs Debian's aapt
# over src/main/res and the AARs' res: R.java for the compile, and the resource apk that
# Robolectric's binary resource mode reads (named in com/android/tools/test_config.properties).
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=$(mkdir -p "${2:-target}" && cd "${2:-target}" && pwd)
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar/x
res_args=() pkgs=()
for aar in $t/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    dest=$t/test-classes
    [ -f "$t/aar/main/$name.aar" ] && dest=$t/classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # the old support library is there for Glide 3's classes only; its res clash with androidx's
  case $pkg in android.support.*|android.arch.*) continue;; esac
  if [ -f "$t/aar/main/$name.aar" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt reads <item type="id">, not the newer <id> tag, and its Android 10
    # framework-res has no android:lStar (API 31)
    if [ ! -d "$dir/res-aapt" ]; then
      cp -r "$dir/res" "$dir/res-aapt"
      find "$dir/res-aapt" -name '*.xml' -exec sed -i -E -e '/android:lStar/d' -e 's/<id name=("[^"]*")[[:space:]]*\/>/<item type="id" name=\1\/>/g' {} +
    fi
    res_args+=(-S "$dir/res-aapt")
    pkgs+=("$pkg")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" "${assets[@]}" ${extra:+--extra-packages "$extra"} \
  -I "$framework" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.selvavan.global.angelaeyes.viewer
PROPS
