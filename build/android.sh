#!/usr/bin/env bash
# The Android steps that Maven has no plugin for here, called from pom.xml:
# (first argument: the build directory)
#   android.sh resources <R packages>      AAR classes into target/classes; R.java and target/resources.apk by aapt
#   android.sh kotlin <android-all.jar> <class path>   the Kotlin sources (with synthetic views) into target/classes
#   android.sh update                      the update the stand-in serves, signed, into target/update
set -euo pipefail
cd "$(dirname "$0")/.."
T=$1
shift
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

case "$1" in
resources)
    mkdir -p $T/aar $T/classes $T/generated-sources/r
    res=(-S src/main/res)
    packages=$2
    for aar in $T/aar-files/*.aar; do
        name=$(basename "$aar" .aar)
        dir=$T/aar/$name
        if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
            rm -rf "$dir" && mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                # exit code 11: an empty jar (support-v4 28 has no classes of its own)
                [ -f "$jar" ] && { unzip -q -o "$jar" -d $T/classes || [ $? -eq 11 ]; }
            done
        fi
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res+=(-S "$dir/res")
            # each library with resources gets its own R, as the Android build gives it
            packages+=":$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
        fi
    done
    # Kotlin 1.9 metadata of newer AARs (androidx.test) that Kotlin 1.2.71 rejects
    rm -f $T/classes/META-INF/*.kotlin_module
    aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
        -M src/main/AndroidManifest.xml "${res[@]}" \
        -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.apk
    ;;
update)
    # this app's package with the version the stand-in offers (stub-version.json), signed with a key
    # the build makes (app.cer: its certificate, the installed app's signer on the host), and a copy
    # signed with another key
    U=$T/update
    version=$(grep -o '"version": *"[^"]*"' stubs/host/resources/stub-version.json | head -1 | cut -d'"' -f4)
    file=$(grep -o '"file": *"[^"]*"' stubs/host/resources/stub-version.json | head -1 | cut -d'"' -f4)
    res=(-S src/main/res)
    for dir in $T/aar/*/res; do
        if [ -n "$(ls -A "$dir")" ]; then
            res+=(-S "$dir")
        fi
    done
    rm -rf $U && mkdir -p $U
    aapt package -f --auto-add-overlay --replace-version --version-name "$version" --version-code "${version//./}" \
        -M src/main/AndroidManifest.xml "${res[@]}" -I $FRAMEWORK -F $U/unsigned.apk
    for key in app other; do
        keytool -genkeypair -keystore $U/$key.p12 -storepass android -alias $key -keyalg RSA -keysize 2048 \
            -validity 10000 -dname "CN=$key" 2>/dev/null
        jarsigner -keystore $U/$key.p12 -storepass android -signedjar $U/$key-$file $U/unsigned.apk $key >/dev/null
    done
    mv $U/app-$file $U/$file
    rm $U/unsigned.apk
    keytool -exportcert -keystore $U/app.p12 -storepass android -alias app -file $U/app.cer 2>/dev/null
    ;;
kotlin)
    stripped=$T/android-all-nokotlin.jar
    if [ ! -f $stripped ]; then
        cp "$2" $stripped.tmp
        zip -q -d $stripped.tmp 'META-INF/*.kotlin_module' || true
        mv $stripped.tmp $stripped
    fi
    cp=$(echo "$3" | tr ':' '\n' | grep -v "android-all" | paste -sd: -)
    K=$T/kotlinc
    java -Xmx2g -cp "$K/kotlin-compiler-embeddable.jar:$K/kotlin-stdlib.jar:$K/kotlin-script-runtime.jar:$K/kotlin-reflect.jar" \
        org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -no-stdlib -no-reflect -jvm-target 1.8 \
        -Xplugin=$K/kotlin-android-extensions.jar \
        -P plugin:org.jetbrains.kotlin.android:package=com.calvatix.socialsecurity.taian \
        -P "plugin:org.jetbrains.kotlin.android:variant=main;src/main/res" \
        -d $T/classes -cp "$stripped:$cp" $T/src $T/generated-sources/r
    ;;
esac
