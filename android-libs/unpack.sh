#!/bin/sh
# Unpacks each AAR that copy-dependencies put under <target>/aar-files into <target>/aar/<its path>
# (jar reads any zip), then joins their classes.jar files, androidx.test's aside, into
# <target>/android-libs-classes.jar.
set -e
cd "$1"
rm -rf aar classes
mkdir -p aar classes
for f in $(cd aar-files && find . -name '*.aar' | sort); do
    dir="$1/aar/${f%.aar}"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$1/aar-files/$f")
    case "$f" in
        ./androidx/*) ;;
        *) [ -f "$dir/classes.jar" ] && (cd classes && jar xf "$dir/classes.jar") ;;
    esac
done
rm -rf classes/META-INF
jar cf android-libs-classes.jar -C classes .
