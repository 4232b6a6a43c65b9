#!/bin/bash
# Unpacks each AAR that Maven copied to target/aars, puts its classes on the build's class path,
# and links the app's resources with the libraries' ones (aapt) into R classes and a resource package for Robolectric.
set -e
base=$1; t=$base/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/aapt"
res=(); pkgs=()
# A changed library set (another version) starts the class path afresh, so no old classes stay behind.
sums=$(md5sum "$t"/aars/*.aar)
if [ "$sums" != "$(cat "$t/aars.unpacked" 2>/dev/null)" ] || [ ! -d "$t/classes/androidx" ]; then
  rm -rf "$t/classes"; mkdir -p "$t/classes"; fresh=1
fi
for a in "$t"/aars/*.aar; do
  d=${a%.aar}
  if [ -n "$fresh" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$t/classes" && jar xf "$j"); fi
    done
  fi
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
rm -rf "$t/classes/META-INF/versions"; echo "$sums" > "$t/aars.unpacked"
AAPT1_EXTRA="$t/aapt1-extra" python3 "$base/scripts/aapt1fix.py" "$t"/aars/*/res
res+=(-S "$t/aapt1-extra")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/aapt" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
PROPS
