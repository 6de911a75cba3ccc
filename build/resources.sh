#!/usr/bin/env bash
# Puts each AAR's classes on the class path and links the app's and the AARs' resources with aapt
# into R.java and the resource apk that Robolectric reads.
set -e
res=() packages=()
for aar in target/aars/*.aar; do
  dir=${aar%.aar} out=target/classes
  case "$aar" in *monitor*|*espresso*) out=target/test-classes ;; esac
  mkdir -p "$dir" "$out"
  (cd "$dir" && jar xf "../$(basename "$aar")")
  [ -f "$dir/classes.jar" ] && (cd "$out" && jar xf "../../$dir/classes.jar")
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
mkdir -p target/classes/com/android/tools
cat > target/classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.torberio.eperpuswl.id.lovelifelearn
END
