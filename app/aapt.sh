#!/usr/bin/env bash
# Unpacks the copied AARs (classes into target/classes, res/ for aapt), makes R for the app and
# each library with Debian's aapt, and compiles the R classes.
set -euo pipefail
cd "$(dirname "$0")"
out=target/aar-unpacked
mkdir -p "$out" target/classes target/generated-sources/r
res=(-S src/main/res)
packages=()
for aar in target/aar/*.aar; do
    [ -e "$aar" ] || continue
    dir="$out/$(basename "$aar" .aar)"
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
    if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -path '*values*' \
            -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    rm "$aar"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/fastconnect.ap_ ${extra:+--extra-packages "$extra"}
javac -nowarn -d target/classes $(find target/generated-sources/r -name '*.java')
