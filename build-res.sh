#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the androidx libraries copied to target/aars into
# target/classes and builds the resource table (target/resources.ap_) and the libraries' R
# classes with Debian's aapt. The app's own R.java is hand-written; res/values/public.xml pins it.
set -euo pipefail
cd target
rm -rf aar lstar generated-sources/r && mkdir -p aar lstar/res/values classes generated-sources/r
res=() packages=()
for f in aars/*; do
  d=aar/$(basename "${f%.*}")
  case $f in
    *.jar) unzip -qo "$f" -d classes ;;
    *.aar) unzip -qo "$f" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
      if [ -d "$d/res" ]; then
        # aapt 1 knows only <item type="id">, not aapt2's <id name="x"/>
        find "$d/res" -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' {} +
        res+=(-S "$d/res")
      fi
      [ -f "$d/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")") ;;
  esac
done
# androidx.core uses android:lStar (API 31), which Debian's API 29 framework lacks: a one-attribute
# "android" package gives it its real id.
echo '<manifest package="android"/>' > lstar/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > lstar/res/values/attrs.xml
aapt package -f -x -M lstar/AndroidManifest.xml -S lstar/res -F lstar/lstar.apk
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -I lstar/lstar.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F resources.ap_ 2>&1 | grep -v '^ResourceType W' || true
rm generated-sources/r/com/velbetec/playerpro/R.java
