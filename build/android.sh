#!/bin/bash
# Unpacks each AAR in target/aar into target/classes, makes R and target/resources.ap_ with
# Debian's aapt, and writes the test_config.properties that Robolectric reads.
set -e
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
T="${1:-$ROOT/target}"
MAIN="$ROOT/001_com/src/main"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/generated-test-resources/com/android/tools" "$T/assets"

RES_ARGS=()
PACKAGES=()
for aar in "$T"/aar/*.aar; do
    [ -e "$aar" ] || continue
    name="$(basename "$aar" .aar)"
    dir="$T/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
    # utilcode's and customactivityoncrash's res need AppCompat themes; their classes work without it
    case "$name" in *.utilcode-*|*.customactivityoncrash-*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

[ -d "$MAIN/res" ] && RES_ARGS=(-S "$MAIN/res" "${RES_ARGS[@]}")
ASSETS="$T/assets"
[ -d "$MAIN/assets" ] && ASSETS="$MAIN/assets"
EXTRA=()
[ ${#PACKAGES[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PACKAGES[*]}")")

aapt package -f -m --auto-add-overlay -M "$MAIN/AndroidManifest.xml" "${RES_ARGS[@]}" -A "$ASSETS" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" "${EXTRA[@]}" -F "$T/resources.ap_"

cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$MAIN/AndroidManifest.xml
android_merged_assets=$ASSETS
android_custom_package=com.callevex.tvseries
PROPS
