#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR
# to target/aar-files/<scope>/<artifactId>.aar.
#  1. unzips each AAR to target/aar/<scope>/<artifactId>/ and its classes.jar (+ libs/*.jar) into
#     target/classes (compile scope) or target/test-classes (test scope, e.g. androidx.test:monitor)
#  2. aapt: app res + every compile-scope AAR's res -> target/generated-sources/r/**/R.java
#     (app package + --extra-packages for each library whose classes use its R) and target/app-resources.apk
#  2b. builds the sample app src/test/apk into target/generated-test-resources/android/sample-app.apk
#  3. writes target/generated-test-resources/android/com/android/tools/test_config.properties
set -euo pipefail
BASE=$(cd "${1:?usage: android-gen.sh PROJECT_DIR}" && pwd)
T="$BASE/target"
FRAMEWORK_RES="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT="${AAPT:-aapt}"
APP_PACKAGE=com.solrolix.appclone

if ! command -v "$AAPT" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-gen.sh: Debian's aapt and $FRAMEWORK_RES are required. Install them with:" >&2
  echo "    apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

# 1. unzip AARs; copy their classes (skipped when this exact set of AARs was already unpacked)
unpack() { # scope classes-dir
  local scope=$1 dest=$2 src="$T/aar-files/$1" stamp="$T/aar/.unpacked-$1"
  [ -d "$src" ] || return 0
  local sig; sig=$(cd "$src" && ls -l --time-style=+%s)
  [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$sig" ] && return 0
  rm -rf "$T/aar/$scope"; mkdir -p "$T/aar/$scope" "$dest"
  for f in "$src"/*.aar; do
    local d="$T/aar/$scope/$(basename "$f" .aar)"
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      # leave out META-INF (manifests, *.version files); -x on a jar without META-INF prints a caution,
      # and on a jar with nothing else (support-v4's classes.jar) exits 11
      if unzip -Z1 "$j" | grep -cv '^META-INF/' >/dev/null; then
        if unzip -Z1 "$j" | grep -c '^META-INF/' >/dev/null; then
          unzip -qo "$j" -x 'META-INF/*' -d "$dest"
        else
          unzip -qo "$j" -d "$dest"
        fi
      fi
    done
  done
  echo "$sig" > "$stamp"
}
unpack compile "$T/classes"
unpack test "$T/test-classes"

# 2. aapt: the app's res first (it wins), then every AAR's res, merged with --auto-add-overlay
RES_ARGS=(-S "$BASE/src/main/res")
EXTRA=()
for d in "$T/aar/compile"/*/; do
  [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
  # generate <library package>.R only for libraries whose classes reference it (10 of 29 here)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -acF "${pkg//.//}/R\$" >/dev/null; then
    EXTRA+=("$pkg")
  fi
done
EXTRA_PKGS=$(printf '%s\n' "${EXTRA[@]}" | sort -u | paste -sd: -)

GEN="$T/generated-sources/r"
APK="$T/app-resources.apk"
rm -rf "$GEN"; mkdir -p "$GEN"
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$EXTRA_PKGS" \
  -J "$GEN" -F "$APK"

# 2b. the small real app that the tests and the start install and clone (src/test/apk), on the test classpath
SAMPLE="$T/generated-test-resources/android/sample-app.apk"
mkdir -p "$(dirname "$SAMPLE")"
"$AAPT" package -f -M "$BASE/src/test/apk/AndroidManifest.xml" -S "$BASE/src/test/apk/res" \
  -I "$FRAMEWORK_RES" -F "$SAMPLE"

# 3. Robolectric's build-system config (org.robolectric.internal.DefaultManifestFactory reads these 3 keys)
CFG="$T/generated-test-resources/android/com/android/tools"
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<CFGEOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
CFGEOF
