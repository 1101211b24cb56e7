#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that maven-dependency-plugin copied, runs aapt
# once for every R package the code uses, copies src/main/java less excluded-sources.txt into
# target/src-build, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.dordeno.vivamini.app
# R packages the code imports or uses unqualified, besides the manifest's own package.
CODE_R_PACKAGES="com.dordeno.base.tools com.dordeno.jallarix.module.ad com.dordeno.moblie.component.feedback
com.dordeno.vivamini.database com.dordeno.vivamini.editor com.dordeno.vivamini.iap com.dordeno.vivamini.sns
com.dordeno.vivamini.user com.dordeno.vivamini.flutter com.elnerex.component.permission com.elnerex.mobile.h5api
com.elnerex.mobile.h5core com.dordeno.mobile.component.imageview com.dordeno.mobile.component.utils
com.dordeno.plugin.refresh com.dordeno.plugin.videoplayer com.dordeno.share com.peltebex.plugin.retrofit"

# 1. AARs: classes into target/classes (test-scope ones into target/test-classes), resources kept aside.
mkdir -p $T/classes $T/test-classes $T/aar/x
for aar in $T/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/x/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        # aapt 1 refuses a format on a framework attribute (android:alpha in constraintlayout's styleables).
        find "$dir" -path '*/res/values*' -name '*.xml' -exec \
            sed -i -E 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' {} +
        touch "$dir/.done"
    fi
    dest=$T/test-classes
    [ -f "$T/aar/main/$name.aar" ] && dest=$T/classes
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        # An empty classes.jar (an AAR whose code is all in libs/) makes unzip warn, not fail.
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest" -x 'META-INF/*' || [ $? -le 11 ]; fi
    done
done

# 2. aapt: one run for the app and every AAR's resources.
RES_ARGS=(-S src/main/res)
EXTRA=$(echo $CODE_R_PACKAGES | tr ' ' ':')
for aar in $T/aar/main/*.aar; do
    dir=$T/aar/x/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        EXTRA="$EXTRA:$pkg"
    fi
done
ASSET_ARGS=()
[ -d src/main/assets ] && ASSET_ARGS=(-A src/main/assets)
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
    -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$EXTRA" -F $T/vivamini.ap_

# 3. Sources less the excluded ones.
rm -rf $T/src-build; mkdir -p $T/src-build
python3 - <<'PY'
import os, shutil
excluded = []
for line in open("excluded-sources.txt", encoding="utf-8"):
    line = line.strip()
    if line and not line.startswith("#"):
        excluded.append(line.split()[0].rstrip("/"))
def out(path):
    return any(path == e or path.startswith(e + "/") for e in excluded)
root = "src/main/java"
for d, _, files in os.walk(root):
    for f in files:
        rel = os.path.relpath(os.path.join(d, f), root)
        if not out(rel):
            dst = os.path.join("target/src-build", rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            shutil.copy2(os.path.join(root, rel), dst)
PY

# 4. The stand-in server's certificate for every host in stubs/server/hosts, and a trust store
# holding it for the tests' JVM.
if [ ! -f $T/stub-trust.p12 ] || [ stubs/server/hosts -nt $T/stub-trust.p12 ]; then
    rm -f $T/stub-server.p12 $T/stub-trust.p12 $T/stub-server.cer
    SAN=$(grep -v '^#' stubs/server/hosts | tr -s ' \t' '\n' | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd,)
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server \
        -ext "SAN=$SAN" -keystore $T/stub-server.p12 -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
    keytool -exportcert -alias stub -keystore $T/stub-server.p12 -storepass changeit -file $T/stub-server.cer >/dev/null 2>&1
    keytool -importcert -noprompt -alias stub -file $T/stub-server.cer -keystore $T/stub-trust.p12 \
        -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi

# 5. Robolectric reads the binary resources through this file.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/vivamini.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=$APP_PACKAGE
PROPS
