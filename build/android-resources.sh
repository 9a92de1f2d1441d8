#!/usr/bin/env bash
# Android part of the Maven build (run at generate-sources by exec-maven-plugin).
# Maven copies the AAR dependencies to <target>/aar/{main,test}; this script puts each AAR's
# classes.jar and libs/*.jar into the output folders, and compiles the app's resources together
# with the libraries' with Debian's aapt: R classes (final ids) for the app and every library, and
# <target>/resources.ap_ with the resources and assets, which Robolectric reads.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar-unpacked

unpack() { # unpack <aar folder> <class output folder>
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$work/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        echo "$dir" >> "$3"
    done
}

rm -rf "$work" && mkdir -p "$work"
unpack "$target/aar/main" "$target/classes" "$work/main.list"
unpack "$target/aar/test" "$target/test-classes" "$work/test.list"

# aapt v1 takes no <id name="x"/> in values files: the copies say <item type="id" name="x"/>.
args=() packages=()
while read -r dir; do
    if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -path '*/values*' -exec \
            sed -i -E 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
        args+=(-S "$dir/res")
    fi
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages+=("$pkg")
done < <(cat "$work/main.list" "$work/test.list" 2>/dev/null)

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${args[@]}" "${assets[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"
