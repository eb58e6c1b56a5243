#!/bin/sh
# Unpacks each AAR into target/aar-x, its classes into target/classes, then makes R and target/app.ap_.
set -e
mkdir -p target/aar-x target/classes target/gen
res="" pkgs=""
for a in target/aar/*.aar; do
    d=target/aar-x/$(basename "$a" .aar)
    mkdir -p "$d" && (cd "$d" && jar xf "../../../$a")
    (cd target/classes && jar xf "../../$d/classes.jar")
    [ -d "$d/res" ] && res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
    -J target/gen -F target/app.ap_
