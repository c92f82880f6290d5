#!/usr/bin/env bash
# Unzips the AARs that Maven copied to target/aar, puts their classes on the class path and has
# Debian's aapt make R for the app and every AAR in one run (called by pom.xml, from target/).
# Arguments: the app's manifest, the app's res folder, the framework-res.apk to link against.
set -e
mkdir -p classes test-classes generated-sources/aapt aapt
S=''; P=''
for a in aar/*.aar; do
  n=${a%.aar}; rm -rf "$n"; mkdir -p "$n"; unzip -qo "$a" -d "$n"
  if [ "$n" = aar/monitor ]; then unzip -qo "$n/classes.jar" -d test-classes; continue; fi
  if [ -f "$n/classes.jar" ]; then unzip -qo "$n/classes.jar" -d classes -x 'META-INF/versions/*'; fi
  if [ -d "$n/res" ]; then
    find "$n/res" -name '*.xml' -exec sed -i 's|<id name=\("[^"]*"\)/>|<item type="id" name=\1/>|g' {} +
    S="$S -S $n/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M "$1" -S "$2" $S -I "$3" \
  -J generated-sources/aapt -F aapt/resources.ap_ --extra-packages "${P#:}"
