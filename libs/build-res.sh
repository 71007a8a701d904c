#!/usr/bin/env bash
# Brings the Android libraries into the build: unpacks each AAR's classes into this module's classes,
# compiles the libraries' and the app's resources with Debian's aapt2 and links them against the
# framework's resources, with the app's ids pinned from the committed R classes; writes the R sources
# of the libraries, the merged assets (html.zip made from src/main/html) and Robolectric's
# test_config.properties.
set -euo pipefail
T=$(realpath "$1")          # this module's target folder
ROOT=$(realpath "$2")       # the project's root
FW=/usr/share/android-framework-res/framework-res.apk
APP=$ROOT/src/main
mkdir -p "$T/classes" "$T/aar" "$T/res-zips" "$T/gen" "$T/assets"

# 1. AARs: classes and resources, once.
if [ ! -f "$T/aar/.unpacked" ]; then
  : > "$T/aar/packages.txt"
  for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    d="$T/aar/$name"
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' -d "$T/classes"
    done
    pkg=$(python3 - "$d/AndroidManifest.xml" <<'PY'
import sys, re
print(re.search(r'package="([^"]+)"', open(sys.argv[1], encoding="utf-8").read()).group(1))
PY
)
    echo "$pkg" >> "$T/aar/packages.txt"
    # The old support library's resources conflict with androidx appcompat's: their R classes
    # still come out through --extra-packages, the resources stay out of the link.
    case "$name" in com.android.support.*|android.arch.*) continue;; esac
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      aapt2 compile --dir "$d/res" -o "$T/res-zips/$name.zip"
    fi
  done
  touch "$T/aar/.unpacked"
fi

# 2. The app's ids, pinned from the committed R classes.
python3 - "$ROOT" "$T/stable-ids.txt" <<'PY'
import re, sys
root, out = sys.argv[1], sys.argv[2]
lines = {}
for f in ("src/main/java/com/dortalor/R.java", "src/main/java/com/lv/imanara/issuereport/R.java"):
    kind = None
    for l in open(f"{root}/{f}", encoding="utf-8"):
        m = re.search(r"static final class (\w+)", l)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r"static int (\w+)\s*=\s*(0x[0-9a-fA-F]+)", l)
        if m and kind != "styleable":
            lines[f"com.dortalor:{kind}/{m.group(1)}"] = m.group(2)
open(out, "w").write("".join(f"{k} = {v}\n" for k, v in sorted(lines.items())))
PY

# 3. The app's resources, compiled and linked with the libraries'.
rm -f "$T/app-res.zip"
aapt2 compile --dir "$APP/res" -o "$T/app-res.zip"
libs=()
for z in "$T"/res-zips/*.zip; do libs+=(-R "$z"); done
rm -rf "$T/gen"; mkdir -p "$T/gen"
extra=$(grep -v '^com.dortalor$' "$T/aar/packages.txt" | sort -u | paste -sd: -)
aapt2 link -I "$FW" --manifest "$APP/AndroidManifest.xml" --auto-add-overlay \
  "${libs[@]}" -R "$T/app-res.zip" --java "$T/gen" --extra-packages "$extra" \
  --stable-ids "$T/stable-ids.txt" -o "$T/resources.ap_"
# The committed R classes stay the app's: aapt2's copies of them are not compiled.
rm -f "$T/gen/com/dortalor/R.java" "$T/gen/com/lv/imanara/issuereport/R.java"

# 4. Assets, with html.zip made from src/main/html.
rm -rf "$T/assets"; mkdir -p "$T/assets"
[ -d "$APP/assets" ] && cp -r "$APP/assets/." "$T/assets/"
if [ -d "$APP/html" ]; then
  (cd "$APP/html" && zip -qr -X "$T/assets/html.zip" .)
fi
# Robolectric reads the app's assets from the linked package: pack them into it.
(cd "$T" && zip -qr -X resources.ap_ assets)

# 5. Robolectric's settings.
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$APP/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=com.dortalor
PROPS
