#!/usr/bin/env bash
# unpack: (module build/aars) unpacks the AARs that maven-dependency-plugin copied: their
#         classes into that module's classes, their res compiled by aapt2 for the link step.
# link:   (module build/app) Debian's aapt2 (package aapt) links src/main/res over every AAR's
#         res: R.java for the app, for the other R packages the code imports (r-packages.txt)
#         and for the AAR packages; the resource APK and test_config.properties for Robolectric.
set -euo pipefail
B="$(cd "$(dirname "$0")" && pwd)"; ROOT="$(dirname "$B")"
AAPT2=/usr/lib/android-sdk/build-tools/debian/aapt2
A=$B/aars/target
cd "$ROOT"
if [ "$1" = unpack ]; then
  mkdir -p $A/aar $A/flat $A/classes
  for f in $A/aar-files/*.aar; do
    n=$(basename "$f" .aar); d=$A/aar/$n
    [ -f "$d/.done" ] && continue
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then
      unzip -q -o "$d/classes.jar" -d "$d/classes"
      # libraries built on android.support (not androidx itself): point them at androidx
      case "$n" in androidx.*) ;; *) python3 "$B/jetify.py" "$d/classes" ;; esac
      cp -r "$d/classes/." $A/classes/
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # Debian's aapt2 wants <item type="id"> where newer AARs write <id>
      grep -rl '<id name=' "$d/res" --include='*.xml' | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' || true
      $AAPT2 compile --dir "$d/res" -o "$A/flat/$n.zip"
    fi
    touch "$d/.done"
  done
  exit 0
fi
T=$B/app/target
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools $T/flat src/main/assets
res_args=(); pkgs=()
for d in $A/aar/*/; do
  n=$(basename "$d")
  [ -f "$A/flat/$n.zip" ] && res_args+=(-R "$A/flat/$n.zip")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
pkgs+=($(grep -v '^#' build/r-packages.txt))
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx 'com.milera.community' | paste -sd:)
stamp=$T/aapt.stamp
if [ ! -f $stamp ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml src/main/assets build/res.sh build/r-packages.txt -newer $stamp -print -quit)" ]; then
  rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
  rm -f $T/flat/app.zip; $AAPT2 compile --dir src/main/res -o $T/flat/app.zip
  $AAPT2 link --auto-add-overlay --no-version-vectors \
    --manifest src/main/AndroidManifest.xml -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" -R $T/flat/app.zip --extra-packages "$extra" \
    --java $T/generated-sources/r -o $T/resources.ap_
  # the R classes of the first commit stay as given
  for r in $(cd src/main/java && find . -name R.java); do rm -f "$T/generated-sources/r/$r"; done
  touch $stamp
fi
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.milera.community
P
