#!/usr/bin/env bash
# Puts the AAR dependencies' classes on the class paths (Maven leaves AARs off them) and makes R.java
# and the resource apk with Debian's aapt from src/main/res and the main AARs' res.
set -euo pipefail
t=target x=target/aar-x
mkdir -p $x $t/classes $t/test-classes $t/generated-sources/r
res=() pk=()
for a in $t/aar/main/*.aar $t/aar/test/*.aar; do
  n=$(basename "$a" .aar) out=$t/classes
  case $a in */test/*) [ -e "$t/aar/main/$n.aar" ] && continue; out=$t/test-classes ;; esac
  rm -rf "$x/$n"; unzip -qo "$a" -d "$x/$n"
  [ -f "$x/$n/classes.jar" ] && unzip -qo "$x/$n/classes.jar" -d $out
  if [ $out = $t/classes ] && [ -d "$x/$n/res" ] && [[ $n != utilcodex* ]]; then
    res+=(-S "$x/$n/res")
    pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/$n/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
