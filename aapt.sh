#!/bin/sh
# Android side of the Maven build: AARs -> class path, res -> R.java, R2.java + app.ap_ (Debian's aapt).
# Usage: sh aapt.sh <basedir> <target dir>     (run by maven-antrun-plugin in generate-sources)
# In:  <target>/aar/{compile,runtime,test}/*.aar (maven-dependency-plugin copy-dependencies),
#      src/main/AndroidManifest.xml, src/main/res, [src/main/assets]
# Out: <target>/classes       <- classes.jar (+ libs/*.jar) of every compile/runtime AAR
#      <target>/test-classes  <- classes.jar of every test-scope AAR (androidx.test:monitor, ...)
#      <target>/generated-sources/r/**/R.java  app package + package of every AAR that has res/
#      <target>/app.ap_       resources.arsc + binary manifest + res files (+ assets)
#      <target>/test-classes/com/android/tools/test_config.properties  (read by Robolectric)
set -eu
BASE=$1; T=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "aapt.sh: needs Debian's aapt and $FRAMEWORK: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
X="$T/aar-unpacked"
rm -rf "$X" "$T/generated-sources/r"
mkdir -p "$X" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

RES="-S $BASE/src/main/res"     # aapt: the first -S wins on duplicates, so the app's res go first
PKGS=""
for scope in compile runtime test; do
  for aar in "$T/aar/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    d="$X/$(basename "$aar" .aar)"
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out" || [ $? -eq 1 ]; fi   # 1: an empty jar (bugly)
    done
    if [ "$scope" != test ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      RES="$RES -S $d/res"
      PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
  done
done
ASSETS=""
[ -d "$BASE/src/main/assets" ] && ASSETS="-A $BASE/src/main/assets"

# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$BASE/src/main/AndroidManifest.xml" $RES $ASSETS \
  -I "$FRAMEWORK" --extra-packages "${PKGS#:}" \
  -J "$T/generated-sources/r" -F "$T/app.ap_"

# butterknife's R2: the app's R under the name R2
R="$T/generated-sources/r/com/renrevia/app/folk/common"
sed 's/public final class R {/public final class R2 {/' "$R/R.java" > "$R/R2.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
PROPS
