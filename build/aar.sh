#!/usr/bin/env bash
# Unpacks every AAR that Maven copied to target/aars (classes into target/classes, or
# target/test-classes for test scope), then runs aapt over the app's resources and the
# AARs' resources to make R (target/generated-sources/r) and target/resources.ap_, and
# writes the test config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=$root/target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar-unpacked" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res_args=()
packages=com.BELNORIX.base
for scope_dir in "$t"/aars/*/; do
    scope=$(basename "$scope_dir")
    dest=$t/classes
    [ "$scope" = test ] && dest=$t/test-classes
    for aar in "$scope_dir"*.aar; do
        [ -e "$aar" ] || continue
        dir=$t/aar-unpacked/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$dest"
        done
        # Test AARs bring classes only; AndroidX AARs (pulled in by Firebase) repeat the
        # support library's attributes, so their resources stay out.
        [ "$scope" = test ] && continue
        case $(basename "$aar") in androidx.*) continue ;; esac
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
        fi
        if [ -s "$dir/R.txt" ]; then
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
            packages=$packages:$pkg
        fi
    done
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.BELNORIX.antwork
PROPS
