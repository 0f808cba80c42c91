#!/usr/bin/env bash
# Turns the AARs that Maven copied to target/aars into classes (target/classes), compiles their
# resources and the app's own with Debian's aapt2, links them into target/resources.ap_ with the
# app's R, writes an R for each library package, and tells Robolectric where the APK is.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
APP=systems.zendarex.easysms
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/res" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/res" "$T/classes" "$T/generated-sources/r"
links=() packages=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$T/res/$name.zip"
        links+=(-R "$T/res/$name.zip")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt2 compile --dir src/main/res -o "$T/res/app.zip"
aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    "${links[@]}" -R "$T/res/app.zip" --java "$T/generated-sources/r" -o "$T/resources.ap_"

# The app's R classes are opened up so that each library's R can extend them.
RJ="$T/generated-sources/r/${APP//.//}/R.java"
sed -i 's/public static final class/public static class/' "$RJ"
kinds=$(sed -n 's/.*public static class \([a-z]*\) {.*/\1/p' "$RJ")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
    [ "$pkg" = "$APP" ] && continue
    out="$T/generated-sources/r/${pkg//.//}"
    mkdir -p "$out"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for k in $kinds; do echo "    public static final class $k extends $APP.R.$k {}"; done
        echo "}"
    } >"$out/R.java"
done

mkdir -p "$T/test-classes/com/android/tools"
cat >"$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP
EOF
