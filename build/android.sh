#!/usr/bin/env bash
# The Android steps of the Maven build (exec-maven-plugin runs it in generate-sources):
# 1. each AAR that the dependency plugin copied to target/aars/{main,test} is unpacked beside
#    itself, and the classes of its classes.jar go to target/classes (main) or target/test-classes;
# 2. aapt compiles the manifest, src/main/res (with stubs/res and the res/ of the AARs named in $3) and
#    the assets (src/main/assets with the question banks that python3's sqlite3 makes from
#    src/main/tiku) into target/resources.ap_, and writes the R classes of the manifest package
#    and of the packages in $2;
# 3. com/android/tools/test_config.properties tells Robolectric where those files are.
# Arguments: target folder, R packages (colon-separated), AARs whose res/ aapt takes (commas; the
# R class of each one's package is written too).
set -euo pipefail
target=$1 packages=$2 res_aars=${3:-}
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

for scope in main test; do
    out=$target/classes
    [ "$scope" = test ] && out=$target/test-classes
    mkdir -p "$out"
    for aar in "$target/aars/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
            rm -rf "$dir" && mkdir -p "$dir"
            (cd "$dir" && unzip -q -o "$aar")
            [ -f "$dir/classes.jar" ] && (cd "$out" && unzip -q -o "$dir/classes.jar")
            touch "$dir"
        fi
    done
done

# the assets: src/main/assets with the question banks, each made from src/main/tiku/schema.sql and
# that sku's src/main/tiku/tiku_<sku>_<version>.sql
assets=$target/assets
rm -rf "$assets" && mkdir -p "$assets"
[ -d "$root/src/main/assets" ] && cp -R "$root/src/main/assets/." "$assets/"
for sql in "$root"/src/main/tiku/tiku_*.sql; do
    python3 -c 'import sqlite3, sys
db = sqlite3.connect(sys.argv[3])
for script in sys.argv[1:3]:
    db.executescript(open(script, encoding="utf-8").read())
db.commit()' "$root/src/main/tiku/schema.sql" "$sql" "$assets/$(basename "${sql%.sql}").db"
done

gen=$target/generated-sources/aapt
rm -rf "$gen" && mkdir -p "$gen"
args=(package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res")
IFS=',' read -ra names <<< "$res_aars"
for name in "${names[@]}"; do
    [ -n "$name" ] || continue
    args+=(-S "$target/aars/main/$name/res")
    # the library's own code reads the R of its manifest package
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/aars/main/$name/AndroidManifest.xml" | head -n 1)
done
# the resources of the outside libraries that stubs/ stands in for
[ -d "$root/stubs/res" ] && args+=(-S "$root/stubs/res")
args+=(-A "$assets")
aapt "${args[@]}" -I "$framework" -F "$target/resources.ap_" -J "$gen" --extra-packages "$packages"
# src/main/java/com/example/duia/offlineqbank/Manifest.java is the app's manifest class.
find "$gen" -name Manifest.java -delete

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.example.duia.offlineqbank
PROPS
