#!/usr/bin/env bash
# Called by Maven (pom.xml, generate-sources). Unpacks the AARs that maven-dependency-plugin copied
# into $1/main and $1/test: their classes go into the main ($2) and test ($3) class folders. Then runs
# aapt once over the app's and the AARs' resources, writing R for the app and every AAR package into
# $4 and the compiled resources apk that Robolectric reads to $5.
set -euo pipefail
aars=$1 classes=$2 testclasses=$3 gen=$4 apk=$5
framework=/usr/share/android-framework-res/framework-res.apk
work=$aars/unpacked
rm -rf "$work" && mkdir -p "$classes" "$testclasses" "$gen"

unpack() { # aar, class folder
  local dir=$work/$(basename "$1" .aar)
  mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
  done
  true
}

for aar in "$aars"/test/*.aar; do unpack "$aar" "$testclasses"; done

res=() packages=()
for aar in "$aars"/main/*.aar; do
  unpack "$aar" "$classes"
  dir=$work/$(basename "$aar" .aar)
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    # aapt 1 takes no <id name="x"/> in values.
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
  fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$gen" -F "$apk"
