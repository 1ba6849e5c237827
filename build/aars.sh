#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (their classes into target/classes, or target/test-classes
# for test-only ones) and compiles the app's and the libraries' resources with aapt into the R
# classes and target/resources.ap_, which Robolectric loads.
set -euo pipefail
t=target; rm -rf $t/aars $t/generated-sources/r; mkdir -p $t/aars $t/classes $t/test-classes $t/generated-sources/r
runtime=$(tr ':' '\n' < $t/aars-runtime.txt); res=(); pkgs=()
for aar in $(tr ':' '\n' < $t/aars-test.txt); do
  d=$t/aars/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  out=$t/test-classes; grep -qxF "$aar" <<< "$runtime" && out=$t/classes
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $out; done
  [ $out = $t/classes ] || continue
  if [ -d "$d/res" ]; then
    # Debian's aapt rejects <id name="x"/> in values files.
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item name="\1" type="id"\/>/g' {} +
    res+=(-S "$d/res")
  fi
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
