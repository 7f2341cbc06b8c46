#!/bin/sh
# Makes R with Debian's aapt: for the library (package com.zennerix.ad) and for each unpacked AAR
# that has resources, whose classes refer to their own R. It also writes the .ap_ and the manifest
# that Robolectric reads in the tests.
# Usage: aapt.sh <folder of unpacked AARs> <target folder>
set -e
here=$(cd "$(dirname "$0")" && pwd)
aars=$1
target=$2
res=""
packages=""
for manifest in $(find "$aars" -name AndroidManifest.xml | sort); do
    dir=$(dirname "$manifest")
    [ -d "$dir/res" ] || continue
    res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)"
done
mkdir -p "$target/generated-sources/r" "$target/android"
# The provider's authority is ${applicationId}.updatefileprovider; the tests run as com.zennerix.ad.
sed 's/${applicationId}/com.zennerix.ad/g' "$here/src/main/AndroidManifest.xml" > "$target/android/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    -M "$target/android/AndroidManifest.xml" \
    -S "$here/src/main/res" $res \
    --extra-packages "${packages#:}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/android/resources.ap_"
