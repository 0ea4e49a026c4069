#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after dependency:copy-dependencies has put
# every .aar of the build into target/aars.
#   1. unpack each AAR to target/aar/<name>/
#   2. unzip its classes.jar (and libs/*.jar) into target/classes, so kotlinc/javac/surefire see them
#   3. aapt: merge the app's res with every AAR's res into target/resources.ap_ and write R.java for
#      the app package and for every AAR package whose R.txt is non-empty
#   4. write com/android/tools/test_config.properties for Robolectric (binary resources mode)
# Needs: aapt, android-framework-res (Debian packages), unzip.
set -euo pipefail

BASE=${1:?basedir}
TARGET=${2:?build directory}
APP_PACKAGE=${3:?app package}

CLASSES=$TARGET/classes
AARS=$TARGET/aars
UNPACKED=$TARGET/aar
GEN=$TARGET/generated-sources/aapt
TEST_CONFIG_DIR=$TARGET/generated-test-resources/android/com/android/tools
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$UNPACKED" "$GEN" "$TEST_CONFIG_DIR"
mkdir -p "$UNPACKED" "$GEN" "$TEST_CONFIG_DIR" "$CLASSES"

res_args=()
asset_args=()
packages=()
shopt -s nullglob
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$UNPACKED/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  # library classes: AAR classes.jar files carry no R class; aapt generates those below
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    unzip -q -o "$jar" -d "$CLASSES"
  done
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
    # aapt (v1) does not know two forms that AAR res written for aapt2 use:
    #   <id name="x"/>                        -> <item type="id" name="x"/>
    #   <attr format="..." name="android:x"/> -> <attr name="android:x"/> (framework attr re-declared)
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -E -i \
      -e 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' \
      -e 's#<attr (name="android:[^"]+") format="[^"]*"#<attr \1#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -d "$dir/assets" ]; then
    asset_args+=(-A "$dir/assets")
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # the project keeps its own R.java for these three (ids pinned in res/values/public.xml)
  case "$pkg" in androidx.lifecycle.ktx|androidx.lifecycle.viewmodel.ktx|androidx.savedstate.ktx) pkg= ;; esac
  if [ -n "$pkg" ] && [ -s "$dir/R.txt" ] && [ "$pkg" != "$APP_PACKAGE" ]; then
    packages+=("$pkg")
  fi
done

# signatures, module descriptors and multi-release parts of library jars do not belong in a class dir
rm -rf "$CLASSES/module-info.class" "$CLASSES/META-INF/versions" "$CLASSES"/META-INF/*.SF "$CLASSES"/META-INF/*.RSA "$CLASSES"/META-INF/*.DSA "$CLASSES/META-INF/MANIFEST.MF"

# aapt (v1) rejects forward references (@id/x used before the @+id/x that creates it, as in
# material's layouts); declaring every @+id of the app and the libraries up front in an extra
# values file fixes that.
IDS=$TARGET/aar-ids/res/values
mkdir -p "$IDS"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$APP_RES" "$UNPACKED"/*/res 2>/dev/null | sed 's#@+id/##' | sort -u | sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'
} > "$IDS/aar_ids.xml"
res_args+=(-S "$TARGET/aar-ids/res")

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS" "${asset_args[@]}")

# The app's res dir comes first: with --auto-add-overlay the first -S wins on duplicates.
set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  -S "$APP_RES" "${res_args[@]}" \
  "${asset_args[@]}" \
  --custom-package "$APP_PACKAGE" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_"
set +x

cat > "$TEST_CONFIG_DIR/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
echo "android-res: $(ls "$AARS"/*.aar | wc -l) AARs, R classes for $APP_PACKAGE and $(printf '%s\n' "${packages[@]}" | sort -u | wc -l) library packages"
