#!/bin/bash
# Links ../src/main/res with the libraries' resources into R and target/resources.ap_, writes
# Robolectric's test_config.properties, and lays target/sources: links to every source file of
# ../src/main/java except those the POM's out.of.build property names.
set -e
cd "$(dirname "$0")"
T=target; M=../src/main; L=../libs/target/aar
S=""; P=""
for d in $L/*/; do
  [ -d "$d/res" ] && find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  [ -d "$d/res" ] && S="$S -S $d/res"
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && P="$P:$p"
done
mkdir -p $T/generated-sources/r
A=""; [ -d $M/assets ] && A="-A $M/assets"
aapt package -f -m --auto-add-overlay -M $M/AndroidManifest.xml -S $M/res $S $A \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "${P#:}" -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P2
android_merged_manifest=$(realpath $M/AndroidManifest.xml)
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.renmeto.renmeto
P2
[ -d $M/assets ] && echo "android_merged_assets=$(realpath $M/assets)" >> $T/test-classes/com/android/tools/test_config.properties
rm -rf $T/sources && mkdir -p $T/sources
cp -rs "$(realpath $M/java)" $T/sources/java
for f in $OUT_OF_BUILD; do rm -f "$T/sources/java/com/renmeto/renmeto/$f"; done
