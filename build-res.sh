#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path (target/classes)
# and runs Debian's aapt once: R for the app and every library package, and the resources .ap_ for Robolectric.
set -e
cd "$(dirname "$0")"
mkdir -p target/classes target/generated-sources/r
for f in target/aars/*.aar; do
  d=target/aar/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    (cd "$d" && jar xf "../../aars/$(basename "$f")")
    (cd target/classes && jar xf "../aar/$(basename "$d")/classes.jar")
  fi
done
res=()
pkgs=com.mopub.mobileads
for d in target/aar/*/; do
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -F target/app.ap_
