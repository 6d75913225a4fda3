#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the library AARs that Maven copied to target/aar,
# puts their classes in target/classes, and compiles the app's and their resources with aapt into
# target/app.apk (read by Robolectric), making the R classes in target/generated-sources/r.
# Usage: build-res.sh FRAMEWORK_RES_APK
set -euo pipefail
cd "$(dirname "$0")"
framework=$1
out=target
gen=$out/generated-sources/r
mkdir -p "$out/classes" "$gen" "$out/aar-x"

res_dirs=()
packages=()
for aar in "$out"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/aar-x/$name
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$out/classes"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 takes neither <id name=...> nor format= on an android: attr in declare-styleable.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
            -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
        res_dirs+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# Libraries of the tests (Robolectric's androidx.test) go to the tests' classes.
mkdir -p "$out/test-classes"
for aar in "$out"/aar-test/*.aar; do
    unzip -q -o -p "$aar" classes.jar > "$out/aar-x/test-classes.jar"
    unzip -q -o "$out/aar-x/test-classes.jar" -d "$out/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_dirs[@]}" \
    -A src/main/assets \
    -I "$framework" \
    -J "$gen" \
    --extra-packages "$extra" \
    -F "$out/app.apk"
