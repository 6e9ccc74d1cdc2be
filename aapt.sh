#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# written the AAR paths to target/aar-main.txt and target/aar-test.txt.
#  1. unpacks each AAR; its classes.jar (+ libs/*.jar) goes into target/classes
#     (test-only AARs such as androidx.test:monitor: into target/test-classes)
#  2. compiles src/main/res + every AAR's res with Debian's aapt into target/resources.ap_
#  3. generates R.java for the app package and for each AAR package that has resources
#  4. writes com/android/tools/test_config.properties, which Robolectric reads
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-$PWD/target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FRAMEWORK ]; then
  echo "aapt.sh: run apt-get install -y aapt android-framework-res unzip" >&2; exit 1
fi

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res=() pkgs=() n=0
unpack() {  # unpack <aar> <classes dir>
  local d=$T/aar/$((n += 1))-$(basename "$1" .aar)
  unzip -q -o "$1" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
  done
  rm -f "$2/META-INF/MANIFEST.MF"
  [ "$2" = "$T/classes" ] || return 0
  if [ -d "$d/res" ]; then
    # aapt v1 rejects three aapt2-isms found in AARs; rewrite them into equivalent aapt v1 syntax:
    # the <id name="x"/> short form; a format="..." on a framework attr (<attr name="android:x">);
    # a forward reference @id/x to an id declared further down the same layout (@+id/x is fine).
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res")
  fi
  if [ -d "$d/assets" ]; then res+=(-A "$d/assets"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
}
IFS=: read -r -a main_aars < "$T/aar-main.txt" || true
IFS=: read -r -a test_aars < "$T/aar-test.txt" || true
for aar in "${main_aars[@]}"; do unpack "$aar" "$T/classes"; done
for aar in "${test_aars[@]}"; do unpack "$aar" "$T/test-classes"; done

# The first -S wins on a clash, so the app's res come first.
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
app_assets=(); if [ -d src/main/assets ]; then app_assets=(-A src/main/assets); fi
aapt package -f --auto-add-overlay -I $FRAMEWORK \
  -M src/main/AndroidManifest.xml -S src/main/res "${app_assets[@]}" "${res[@]}" \
  ${extra:+--extra-packages "$extra"} -m -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)
EOF
