#!/bin/sh
# Puts the classes of the AARs that Maven copied into target/aars on the class path
# (target/classes), and makes R for this app (com.ixtenix.sabretooth.R and app.R) and for those
# libraries with Debian's aapt.
set -e
mkdir -p target/classes target/generated-sources/r target/res-apk
res="" pkgs=""
for aar in target/aars/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir "$d"
  (cd "$d" && jar xf "../$(basename "$aar")")
  [ -f "$d/classes.jar" ] && (cd target/classes && jar xf "../../$d/classes.jar")
  if [ -d "$d/res" ]; then
    # Debian's aapt is aapt 1: it knows neither <id> nor a format given again for an android: attribute
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e '/"android:lStar"/d' {} +
    res="$res -S $d/res"
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  pkgs="$pkgs${pkgs:+:}$p"
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $res \
  --extra-packages "app:app.di:app.icp.loadingscreen.resources:$pkgs" -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/res-apk/resources.ap_
