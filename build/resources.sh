#!/usr/bin/env bash
# Builds the Android resources with Debian's aapt 1: unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class path, links the app's res with theirs into target/app.ap_,
# merges the manifest's package placeholder, compiles the libraries' R classes and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; X=$T/aar-x; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$X" "$T/res-ids" "$T/r-gen"; mkdir -p "$X" "$T/res-ids/values" "$T/r-gen" "$T/classes" "$T/test-classes/com/android/tools"
sed 's/${packageName}/com.dorvezo.container/g' src/main/AndroidManifest.xml > "$T/AndroidManifest.xml"
res=(-S src/main/res -S "$T/res-ids"); pkgs=()
for aar in "$T"/aar/*.aar; do
    d=$X/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
    out=$T/classes; case "$d" in *androidx.test.*) out=$T/test-classes;; esac
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out"; done
    [ -d "$d/res" ] || continue
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"( */)?>#<item type="id" name="\1"/>#g' -e 's#</id>##g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
    res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res "$X"/*/res 2>/dev/null | sort -u | sed -E 's#@\+id/(.*)#    <item type="id" name="\1"/>#'
  echo '</resources>'; } > "$T/res-ids/values/ids.xml"
aapt package -f -m --auto-add-overlay -M "$T/AndroidManifest.xml" -I "$FW" "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$T/r-gen" -F "$T/app.ap_"
rm "$T/r-gen/com/dorvezo/container/R.java"
javac -nowarn -d "$T/classes" $(find "$T/r-gen" -name R.java)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.dorvezo.container
PROPS
