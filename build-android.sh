#!/usr/bin/env bash
# Android build step that Maven runs (generate-sources): puts the AARs' classes on the class path,
# links src/main/res with the AARs' res through aapt, generates R for the app and for each library
# package, packs assets, and writes Robolectric's test_config.properties.
set -euo pipefail
out=$(realpath -m "$1")
root=$(cd "$(dirname "$0")" && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/aar-x" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

# Classes that stubs/java replaces are left out of the libraries' jars.
skip=()
while IFS= read -r f; do
  c=${f#"$root/stubs/java/"}; skip+=("${c%.java}.class" "${c%.java}\$*.class")
done < <(find "$root/stubs/java" -name '*.java' 2>/dev/null)

res_args=() pkgs=()
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar) dir="$out/aar-x/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then
        unzip -qq -o "$jar" -d "$out/classes" -x 'META-INF/*' ${skip[@]+"${skip[@]}"} 2>/dev/null || [ $? -eq 11 ]
      fi
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" ${res_args[@]+"${res_args[@]}"} \
  -A "$root/src/main/assets" -I "$fw" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  ${extra:+--extra-packages "$extra"}

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.quavodor.chat
PROPS
