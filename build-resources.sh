#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks each AAR that Maven copied to target/aar, puts its
# classes into target/classes for javac and surefire, and has aapt make R for the app and for
# every library package, with the resource table that Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/target"
res=() packages=""
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d classes
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=${packages:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
    --extra-packages "$packages" -F resources.ap_
