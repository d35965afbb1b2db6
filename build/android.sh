#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (their classes onto the class paths, their res/ beside the
# app's) and links all resources with aapt: R for com.biz.crm, com.biz.http, com.biz.sfa.xpp and
# each library, and the resource package that Robolectric loads.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/androidx-classes"
for aar in "$target"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  [ -f "$dir/.stamp" ] && continue
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  # classes of a test-only AAR go to the test class path
  out=$target/classes
  [ -f "$target/aars/main/$name.aar" ] || out=$target/test-classes
  # androidx (utilcode's) only at run time: on the compile class path it would turn the Kotlin
  # synthetic views to androidx fragments
  case $name in androidx.*) out=$target/androidx-classes;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; }
  done
  touch "$dir/.stamp"
done
args=(-S "$base/src/main/res")
packages=com.biz.http:com.biz.sfa.xpp
for name in $(ls "$target/aars/main" | sed 's/\.aar$//' | sort); do
  dir=$target/aar/$name
  case $name in androidx.*) continue;; esac
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
  if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages=$packages:$pkg
  fi
done
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" "${args[@]}" \
  -I "$framework" --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"
