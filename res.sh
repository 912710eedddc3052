#!/usr/bin/env bash
# Run by the Maven build (generate-sources). Maven puts no AAR on a class path, so this unpacks the AARs that it
# copied to target/aar, puts their classes into target/classes, and compiles their resources with the app's by
# Debian's aapt into R classes (the app's and each library package's) and target/res.apk, which Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar-x gen && mkdir -p aar-x gen classes
res=() pkgs=()
for aar in aar/*.aar; do
  d=aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d classes; fi
  done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
done
# What Debian's aapt (v1, API 29) rejects in these AARs' res XML, rewritten to what it reads.
find aar-x -path '*/res/*' -name '*.xml' -exec perl -pi -e '
  s/<id name=/<item type="id" name=/g;
  s/"\@id\//"\@+id\//g;
  s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;
  s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -J gen -F res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
find gen -name R.java -print0 | xargs -0 javac -nowarn -encoding UTF-8 -d classes
