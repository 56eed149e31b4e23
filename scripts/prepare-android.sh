#!/usr/bin/env bash
# Android's part of the Maven build, run in generate-sources (see pom.xml):
# unpacks the AAR libraries listed in target/aars.txt (and test-only ones in target/test-aars.txt),
# puts their classes into target/classes (target/test-classes), runs Debian's aapt once over the
# app's and the libraries' resources to make R and target/resources.ap_ (with src/main/assets),
# and writes the test config through which Robolectric finds the manifest and that apk.
set -euo pipefail
framework_res=$1
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar/ids/values" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

unpack() { # unpack AAR DEST: the AAR's classes.jar and libs/*.jar go into DEST
  local dir="$t/aar/$(basename "$1" .aar)"
  unzip -q -o "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  return 0
}

res_dirs=(); packages=()
for aar in $(tr ':' ' ' < "$t/aars.txt"); do
  unpack "$aar" "$t/classes"
  dir="$t/aar/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_dirs+=("$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
for aar in $(tr ':' ' ' < "$t/test-aars.txt"); do
  grep -q "$aar" "$t/aars.txt" || unpack "$aar" "$t/test-classes"
done

# What aapt v1 can't read in AndroidX resources: <id name=""/> items, format= on android: attrs
# inside styleables, and percentages in <dimen>.
for dir in "${res_dirs[@]}"; do
  find "$dir" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/<attr\s+format="[^"]*"\s+(name="android:)/<attr $1/g;
    s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
    s/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;'
done

# Every @+id of all resource folders, declared up front so that forward @id references resolve.
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' src/main/res "${res_dirs[@]}" | sed 's/@+id\///' | sort -u |
    sed 's/.*/    <item type="id" name="&"\/>/'
  echo '</resources>'
} > "$t/aar/ids/values/ids.xml"

s_args=(-S src/main/res -S "$t/aar/ids")
for dir in "${res_dirs[@]}"; do s_args+=(-S "$dir"); done
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.lanlano.books.saxatsavita$' | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors --max-res-version 30 \
  -M src/main/AndroidManifest.xml -I "$framework_res" "${s_args[@]}" -A src/main/assets \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.lanlano.books.saxatsavita
PROPS
