#!/usr/bin/env bash
# The Android steps that Maven has no plugin for here.
#   android.sh unpack AAR_DIR CLASSES_DIR [RES_DIR]
#     unzips each AAR of AAR_DIR: its classes.jar and libs/*.jar into CLASSES_DIR; with RES_DIR, its res/,
#     R.txt and AndroidManifest.xml into RES_DIR/<aar>/, edited where Debian's aapt (v1) can't read them.
#   android.sh aapt MANIFEST APP_RES AAR_RES_DIR GEN_DIR APK
#     links the app's resources with those of the AARs against Debian's framework-res.apk: R.java for the
#     app and each library package into GEN_DIR, the resource apk that Robolectric loads into APK.
set -euo pipefail
cmd=$1; shift
case $cmd in
unpack)
  aars=$1 classes=$2 res=${3:-}
  mkdir -p "$classes"
  for aar in "$aars"/*.aar; do
    tmp=$(mktemp -d)
    unzip -qo "$aar" -d "$tmp"
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
    if [ -n "$res" ] && [ -f "$tmp/R.txt" ]; then
      out=$res/$(basename "$aar" .aar)
      rm -rf "$out"; mkdir -p "$out"
      cp "$tmp/AndroidManifest.xml" "$tmp/R.txt" "$out/"
      if [ -d "$tmp/res" ]; then
        cp -r "$tmp/res" "$out/res"
        find "$out/res" -name '*.xml' -path '*values*' -exec sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
          -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
          -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
      fi
    fi
    rm -rf "$tmp"
  done
  ;;
aapt)
  manifest=$1 appres=$2 aarres=$3 gen=$4 apk=$5
  ids=$(dirname "$apk")/aar-ids
  mkdir -p "$ids/values" "$gen"
  # Some AAR layouts use ids that only another AAR defines: declare every id of every R.txt.
  { echo '<resources>'
    cat "$aarres"/*/R.txt | awk '$2 == "id" { print "  <item type=\"id\" name=\"" $3 "\"/>" }' | sort -u
    echo '</resources>'; } > "$ids/values/ids.xml"
  args=() packages=()
  for lib in "$aarres"/*/; do
    if [ -d "$lib/res" ]; then args+=(-S "$lib/res"); fi
    if [ -s "$lib/R.txt" ]; then
      packages+=("$(grep -o 'package="[^"]*"' "$lib/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
  aapt package -f -m --auto-add-overlay --no-version-vectors --max-res-version 29 \
    -M "$manifest" -S "$appres" "${args[@]}" -S "$ids" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$apk"
  ;;
esac
