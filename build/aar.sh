#!/usr/bin/env bash
# Unpacks the AARs that Maven copied under target/aars (main ones into target/classes, test ones
# into target/test-classes) and makes R and the compiled resources (target/app.ap_) with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP_PACKAGE=com.telvero.tool.assistive.touch.ram.booster.ios
# Library modules whose code imports an R of its own: the app's resources under their package.
LIBRARY_R=com.common.res:com.res.app:com.app.resources:com.library.res:com.pelvezo.ui
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar"
res_args=()
packages=$LIBRARY_R
unpack() { # aar, folder the classes go to
    local name dir
    name=$(basename "$1" .aar)
    dir="$T/aar/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ] # 11: a jar with nothing but META-INF
    done
    if [ "$2" = "$T/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
}
while IFS= read -r aar; do unpack "$aar" "$T/classes"; done < <(find "$T/aars/main" -name '*.aar' 2>/dev/null | sort)
while IFS= read -r aar; do unpack "$aar" "$T/test-classes"; done < <(find "$T/aars/test" -name '*.aar' 2>/dev/null | sort)

mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I "$FRAMEWORK" \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    --custom-package "$APP_PACKAGE" \
    --extra-packages "$packages" \
    -J "$T/generated-sources/r" \
    -F "$T/app.ap_"
