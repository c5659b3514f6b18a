#!/bin/sh
# Unpacks the AARs that Maven copied into target/aars (their classes into target/classes, their
# resources beside them), then runs Debian's aapt once to make R for the app and for each library.
# Usage: sh build/unpack-aars.sh <framework-res.apk>
set -e
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-aars/classes
res="-S src/main/res"
pkgs=""
for aar in $t/aars/*.aar; do
    dir=$t/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $t/classes -x 'META-INF/*'
    done
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        pkgs="${pkgs:+$pkgs:}$pkg"
    fi
done
for aar in $t/test-aars/*.aar; do
    unzip -q -o -p "$aar" classes.jar > $t/test-aars/classes.jar
    unzip -q -o $t/test-aars/classes.jar -d $t/test-aars/classes -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res -I "$1" \
    --extra-packages "$pkgs" -J $t/generated-sources/r -F $t/app.ap_
