#!/usr/bin/env bash
# Called by Maven at generate-sources (see pom.xml): unpacks each AAR that
# maven-dependency-plugin copied to target/aar-libs, puts its classes in target/classes,
# and runs Debian's aapt over the app's res and the AARs' res, so that R is written for the
# app and for each library package. Then it tells Robolectric where the resources are.
# Usage: build-res.sh <basedir> <framework-res.apk>
set -e
base=$1; framework=$2
cd "$base/target"
rm -rf aar gen; mkdir -p aar gen classes test-classes/com/android/tools
res=(); pkgs=''
for f in aar-libs/*.aar; do
  n=$(basename "$f" .aar); unzip -qo "$f" -d "aar/$n"
  if [ -f "aar/$n/classes.jar" ]; then unzip -qo "aar/$n/classes.jar" -d classes -x 'META-INF/*'; fi
  for j in aar/$n/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d classes -x 'META-INF/*'; fi; done
  # androidx.core's attrs clash with support-compat's; only its ContextCompat is needed
  case $n in androidx.core.*) continue;; esac
  if [ -d "aar/$n/res" ]; then res+=(-S "aar/$n/res"); fi
  if [ -d "aar/$n/res" ] || [ -s "aar/$n/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$n/AndroidManifest.xml" | head -1)"
  fi
done
# Robolectric's own AARs (androidx.test) go on the test class path only
for f in aar-test-libs/*.aar; do
  n=$(basename "$f" .aar); unzip -qo "$f" -d "aar/$n"
  if [ -f "aar/$n/classes.jar" ]; then unzip -qo "aar/$n/classes.jar" -d test-classes -x 'META-INF/*'; fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$framework" -J gen --extra-packages "${pkgs#:}" -F pedidos.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.dravodex.pedidosjiahaodatradinglimited.pedidos\n' \
  "$base/src/main/AndroidManifest.xml" "$base/target/pedidos.ap_" > test-classes/com/android/tools/test_config.properties
