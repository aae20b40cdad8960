#!/usr/bin/env bash
# Build steps that Maven has no plugin for, run in generate-sources (pom.xml):
# unpack the AARs' classes onto the class path, make R and the resource apk with Debian's aapt,
# build the native libraries with gcc, compile the Kotlin sources (with the Android Extensions
# plugin for the synthetic view imports), and tell Robolectric where the app's resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
JAVA_HOME_DIR=$1
ROOT=$PWD
T=$ROOT/target
B=$T/build
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/native" "$T/generated-sources/r" "$B/aar"

# 1. AARs: classes.jar (and libs/*.jar) into target/classes, test-only ones into target/test-classes.
res_args=()
packages=()
main_aars=" $(tr ':' ' ' < "$B/aar-main.txt") "
for aar in $(tr ':' ' ' < "$B/aar-all.txt"); do
    dir=$B/aar/$(basename "$aar" .aar)
    case "$main_aars" in *" $aar "*) dest=$T/classes ;; *) dest=$T/test-classes ;; esac
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
        done
        if [ -d "$dir/res" ]; then
            # aapt v1 rejects three aapt2 forms: bare <id> items, format= on android: attrs in
            # declare-styleable, and forward @id/ references in layouts.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
            find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
        fi
        touch "$dir/.done"
    fi
    if [ "$dest" = "$T/classes" ] && [ -s "$dir/R.txt" ]; then
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# 2. R and the resource apk.
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${res_args[@]}" "${assets[@]}" --custom-package com.quaveza.voicechangepro \
    --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.quaveza.voicechangepro
PROPS

# 3. Native libraries: the engine and the FMOD stand-ins.
JNI=(-I"$JAVA_HOME_DIR/include" -I"$JAVA_HOME_DIR/include/linux")
gcc -O2 -shared -fPIC "${JNI[@]}" -o "$T/native/libvoicechanger.so" src/main/cpp/*.c -lm -lpthread
gcc -O2 -shared -fPIC -o "$T/native/libfmod.so" stubs/fmod/fmod.c
gcc -O2 -shared -fPIC -o "$T/native/libfmodL.so" stubs/fmod/fmod.c

# 4. Kotlin, into target/classes before javac (kotlinc reads the Java sources beside it).
cp=()
for jar in $(tr ':' ' ' < "$B/jar-main.txt"); do
    case "$jar" in
        */android-all*)
            # kotlinc 1.7 cannot read android-all's newer Kotlin metadata: give it a copy without it.
            if [ ! -f "$B/android-all.jar" ]; then
                cp "$jar" "$B/android-all.jar" && zip -q -d "$B/android-all.jar" 'META-INF/*.kotlin_module' || true
            fi
            cp+=("$B/android-all.jar") ;;
        *) cp+=("$jar") ;;
    esac
done
cp+=("$T/classes")
K=$B/kotlinc
java -Xmx2g -cp "$(ls "$K"/*.jar | grep -v android-extensions | tr '\n' ':')" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -jvm-target 1.8 -Xuse-old-class-files-reading -nowarn \
    -Xnullability-annotations=@android.annotation:warn \
    -classpath "$(IFS=:; echo "${cp[*]}")" -d "$T/classes" \
    -Xplugin="$(ls "$K"/kotlin-android-extensions-*.jar)" \
    -P plugin:org.jetbrains.kotlin.android:package=com.quaveza.voicechangepro \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$ROOT/src/main/res" \
    src/main/java stubs "$T/generated-sources/r"
