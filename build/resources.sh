#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AndroidX AARs (classes into the class
# folders, resources for aapt), compiles the app's resources with Debian's aapt into
# R.java and target/resources.ap_, and writes Robolectric's test_config.properties.
set -euo pipefail
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
main=$(tr ':' '\n' < "$T/aars-main.txt")
res=(-S src/main/res)
pkgs=()
for aar in $(tr ':' '\n' < "$T/aars-test.txt"); do
  d="$T/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  out="$T/test-classes"
  grep -qxF "$aar" <<<"$main" && out="$T/classes"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  [ "$out" = "$T/classes" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ "$pkg" = com.google.android.material ]; then
    # Material's resources need AAPT2; only its classes are used, with an R of zeros.
    mkdir -p "$T/generated-sources/r/com/google/android/material"
    awk 'BEGIN { print "package com.google.android.material;\npublic final class R {" }
         { if ($2 != t) { if (t != "") print "}"; t = $2; print "public static final class " t " {" }
           print "public static " $1 " " $3 " = " ($1 == "int" ? "0" : "new int[0]") ";" }
         END { print "}\n}" }' "$d/R.txt" > "$T/generated-sources/r/com/google/android/material/R.java"
    continue
  fi
  if [ -d "$d/res" ]; then
    # aapt v1 does not know AAPT2's short <id name="x"/> form.
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$d/res")
  fi
  [ -s "$d/R.txt" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.fenrovex.app
PROPS
