#!/usr/bin/env bash
# Run by the build at generate-sources (pom.xml passes the folders):
# packs the demo issue into the assets, unpacks ViewPagerIndicator's apklib and Robolectric's androidx.test
# aars, then has Debian's aapt build R (com.driven, and the same table for the packages that read a bare R)
# and the resource package that Robolectric loads.
set -e
repo=$1 target=$2 framework_res=$3
assets=$target/assets r=$target/generated-sources/r vpi=$target/viewpagerindicator aar=$target/aar
rm -rf "$assets"
mkdir -p "$assets/demo" "$r" "$vpi" "$aar/monitor" "$aar/idling"
[ -d src/main/assets ] && cp -r src/main/assets/. "$assets/"
(cd src/main/demo && jar cfM "$assets/demo/demo.mib" .)
(cd "$vpi" && jar xf "$repo/com/viewpagerindicator/library/2.4.1/library-2.4.1.apklib" src res)
(cd "$aar/monitor" && jar xf "$repo/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" classes.jar)
(cd "$aar/idling" && jar xf "$repo/androidx/test/espresso/espresso-idling-resource/3.7.0/espresso-idling-resource-3.7.0.aar" classes.jar)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S "$vpi/res" -A "$assets" \
    -I "$framework_res" -J "$r" -F "$target/driven.ap_" \
    --extra-packages com.alvavex.svenbenny.applib:com.alvavex.svenbenny.mibkit:com.viewpagerindicator
