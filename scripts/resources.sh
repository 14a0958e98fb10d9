#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (classes.jar into
# target/aar-classes, copied on into target/classes; res/ beside it; SmartRefreshLayout's
# classes are first moved from the old support library to AndroidX by scripts/Jetify.java), then runs Debian's aapt over the app's resources and
# the AARs' resources: R sources go to target/generated-sources/r, the resource package
# to target/resources.ap_, and Robolectric's test_config.properties points at them. The SQLite
# files R.raw.gzkkl and R.raw.record are built from the schema in src/main/db/*.sql into
# target/generated-res/raw (a second resource dir for aapt).
set -euo pipefail
root=$(pwd)
t=$root/target
mkdir -p "$t/classes" "$t/aar-classes" "$t/aar-res" "$t/generated-sources/r" "$t/test-classes/com/android/tools" src/main/assets
res_args=()
pkgs=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-res/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && unzip -qo "$aar")
    case "$name" in
      refresh-*)
        java -cp "$t/tools/*" "$root/scripts/Jetify.java" "$dir/classes.jar" "$dir/classes-androidx.jar"
        mv "$dir/classes-androidx.jar" "$dir/classes.jar" ;;
    esac
    [ -f "$dir/classes.jar" ] && (cd "$t/aar-classes" && unzip -qo "$dir/classes.jar")
    [ -d "$dir/res" ] && python3 "$root/scripts/fix_aar_res.py" "$dir/res"
  fi
  pkg=$(python3 -c "import re,sys;print(re.search(r'package=\"([^\"]+)\"',open(sys.argv[1]).read()).group(1))" "$dir/AndroidManifest.xml")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$pkg")
  fi
done
cp -r "$t/aar-classes/." "$t/classes/"
rm -rf "$t/generated-res/raw" && mkdir -p "$t/generated-res/raw"
for sql in src/main/db/*.sql; do
  python3 -c "import sqlite3,sys;c=sqlite3.connect(sys.argv[2]);c.executescript(open(sys.argv[1],encoding='utf-8').read());c.commit();c.close()" \
    "$sql" "$t/generated-res/raw/$(basename "$sql" .sql)"
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res -S "$t/generated-res" "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.brivetro.highstudent
PROPS
