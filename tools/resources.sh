#!/usr/bin/env bash
# Build step (called by pom.xml in generate-sources): puts the unpacked AARs' classes on the class
# path, compiles the resources with Debian's aapt into R.java and an apk, and tells Robolectric
# where they are.
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
res=$target/aar-res
mkdir -p "$target/classes" "$gen" "$res" "$target/test-classes/com/android/tools"

args=()
packages=com.vivo.springkit:com.vivo.vivoblurview
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ] && [ ! -f "$target/classes/.aar-$name" ]; then
    (cd "$target/classes" && unzip -qo "$dir/classes.jar" && touch ".aar-$name")
  fi
  if [ -d "$dir/res" ]; then
    # aapt v1 does not take <id name="x"/> in values files.
    rm -rf "${res:?}/$name" && cp -r "$dir/res" "$res/$name"
    find "$res/$name" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    args+=(-S "$res/$name")
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] && packages=$packages:$package
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  -A "$root/src/main/assets" \
  -I "$framework" -J "$gen" -F "$target/app.apk" --extra-packages "$packages"

# The first commit holds com.vivo.fingerprint.Manifest itself.
rm -f "$gen/com/vivo/fingerprint/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.vivo.fingerprint
PROPS
