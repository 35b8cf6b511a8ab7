#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar (and target/aar-test), puts their classes on
# the class path (target/classes, target/test-classes) and runs aapt once over the app's res/ and
# every AAR's res/, making the R classes and the resource package that Robolectric reads.
set -euo pipefail
target="$1"
ex="$target/aar-exploded"
rm -rf "$ex" && mkdir -p "$ex" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
unpack() { # aar-dir classes-dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$ex/$(basename "$aar" .aar)"
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
    true
  done
}
unpack "$target/aar" "$target/classes"
[ -d "$target/aar-test" ] && unpack "$target/aar-test" "$target/test-classes"
args=(-S src/main/res)
pkgs=()
for d in "$ex"/*/; do
  case "$d" in */monitor/|*/espresso-idling-resource/) continue ;; esac
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  find "$d/res" -name '*.xml' -exec sed -E -i 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
  args+=(-S "$d/res")
  pkgs+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
pkgs+=(com.galvimex.andsportfive)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"
