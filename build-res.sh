#!/usr/bin/env bash
# Unzips each AAR, makes R for the app and for each AAR with resources, packs resources and assets
# into target/app.ap_ for Robolectric, and puts every AAR's classes where javac and surefire see them.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/exploded $t/classes $t/generated-sources/r
res=() pkgs=(com.dormeren.lib.tb.pullloadmorerecyclerview)
for aar in $t/aar/*.aar; do
  d=$t/exploded/$(basename "$aar" .aar)
  rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $t/generated-sources/r -F $t/app.ap_
