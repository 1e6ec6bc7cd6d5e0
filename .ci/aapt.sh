#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): unpacks the AARs Maven copied, puts each unpacked AAR's classes on the class
# path, compiles the app's and the AARs' resources with aapt into target/app.ap_ and R, and writes
# the file that tells Robolectric where those resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for file in "$target"/aar-files/*.aar; do
    name=$(basename "$file" .aar)
    if [ ! -d "$target/aars/$name" ] || [ "$file" -nt "$target/aars/$name" ]; then
        rm -rf "$target/aars/$name"
        mkdir -p "$target/aars/$name"
        unzip -qo "$file" -d "$target/aars/$name"
    fi
done
res_args=()
packages=()
for aar in "$target"/aars/*/; do
    if [ -f "$aar/classes.jar" ]; then
        (cd "$target/classes" && unzip -qo "../../$aar/classes.jar")
    fi
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -F "$target/app.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$target/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ftigroups.elrenex
PROPS
