#!/bin/sh
# Called by Maven (antrun) in target/: unpacks the AARs, makes R with Debian's aapt
# and writes the test config through which Robolectric finds the app.
set -e
base=$1
mkdir -p classes gen ids/values test-classes/com/android/tools
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'; fi
done
# aapt 1 rejects format= on android: attrs, and ExoMedia's layouts name ids before they declare them
sed -i 's/format="[^"]*" name="android:/name="android:/' aar/constraintlayout-2.1.4/res/values/values.xml
{ echo '<resources>'; awk '/^int id /{print "<item type=\"id\" name=\"" $3 "\"/>"}' aar/exomedia-5.0.0/R.txt; echo '</resources>'; } > ids/values/ids.xml
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" -S ids \
  -S aar/exomedia-5.0.0/res -S aar/constraintlayout-2.1.4/res \
  --extra-packages com.devbrackets.android.exomedia:androidx.constraintlayout.widget -J gen -F app.ap_
javac -nowarn -d classes $(find gen -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.zenbeto.apk\n' \
  "$base/src/main/AndroidManifest.xml" "$PWD/app.ap_" > test-classes/com/android/tools/test_config.properties
