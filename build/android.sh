#!/usr/bin/env bash
# Turns the AARs that Maven copied into target/aar into what a plain Java build can use:
# their classes go onto the class path, their resources and the app's go through Debian's aapt,
# which writes each package's R.java and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/aar-test-classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# Support library first; AndroidX after it, never overwriting a class the support library holds.
mapfile -t aars < <(cd "$T/aar" && find . -name '*.aar' | sort | awk '/^\.\/androidx\//{print "2 " $0; next} {print "1 " $0}' | sort | cut -d' ' -f2)
known=$T/aar-unpacked/known-names.txt
: > "$known"
res_args=()
packages=()
for aar in "${aars[@]}"; do
  dir=$T/aar-unpacked/$(echo "${aar#./}" | tr '/' '_')
  unzip -qo "$T/aar/$aar" -d "$dir"
  case "$aar" in
    ./androidx/test/*) dest=$T/aar-test-classes; mode=-n ;;
    ./androidx/*) dest=$T/classes; mode=-n ;;
    *) dest=$T/classes; mode=-o ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q $mode "$jar" -d "$dest"; fi
  done
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    names=$(awk '{print $2 "/" $3}' "$dir/R.txt" | sort -u)
    # aapt v1 rejects AndroidX res that repeats the support library's names in another format.
    if [[ "$aar" == ./androidx/* ]] && [ -z "$(comm -23 <(echo "$names") <(sort -u "$known"))" ]; then
      continue
    fi
    echo "$names" >> "$known"
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  fi
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=callatro.raj.stabapp2
PROPS
