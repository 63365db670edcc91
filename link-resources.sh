#!/bin/sh
# Unpacks the AARs that copy-dependencies put in target/aar, puts their classes in target/classes,
# and links their resources with the app's into R (one per package) and target/app.apk.
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-unpacked $t/res-flat
mkdir -p $t/aar-unpacked $t/res-flat $t/classes $t/generated-sources/r
libs=""
packages=""
for aar in $t/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar-unpacked/$name
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d $t/classes; fi
    if [ -d "$dir/res" ]; then
        aapt2 compile --dir "$dir/res" -o "$t/res-flat/$name.zip"
        libs="$libs -R $t/res-flat/$name.zip"
    fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt2 compile --dir src/main/res -o $t/res-flat/app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
    -o $t/app.apk --java $t/generated-sources/r --auto-add-overlay $libs -R $t/res-flat/app.zip \
    --extra-packages "${packages#:}"
