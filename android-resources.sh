#!/bin/sh
# Does for Maven what the Android Gradle plugin would do, with Debian's aapt:
#  1. unpacks the AARs that maven-dependency-plugin copied to $T/aar-files/{main,test};
#  2. puts each AAR's classes.jar (and libs/*.jar) on the class path by unzipping it into
#     $T/classes (main AARs) or $T/test-classes (test-only AARs such as androidx.test:monitor);
#  3. compiles the app's res/ together with every AAR's res/ into a binary resources APK
#     ($T/resources.ap_) and R.java files ($T/generated-sources/r): the app's, and one for
#     each AAR with the symbols its R.txt lists;
#  4. writes com/android/tools/test_config.properties so that Robolectric loads that APK.
# The app's R is also written for its UI library, com.prisavia.qysjui, whose files import their own R.
# Usage: android-resources.sh <project dir> <build dir>; run by Maven in generate-sources.
# Needs: apt-get install aapt android-framework-res unzip
set -eu
B=$(cd "$1" && pwd)
mkdir -p "$2"
T=$(cd "$2" && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$B/src/main/AndroidManifest.xml
RES=$B/src/main/res
ASSETS=$B/src/main/assets
STAMP=$T/aar/.done

for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FW" ] || { echo "$FW not found: apt-get install android-framework-res" >&2; exit 1; }

# Up to date? (nothing newer than the last run among its inputs)
if [ -f "$STAMP" ] && [ -z "$(find "$0" "$B/pom.xml" "$B/src/main" "$T/aar-files" ! -path "$B/src/main/java/*" -newer "$STAMP" | head -n 1)" ]; then
  exit 0
fi

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
S_ARGS=""     # -S <res dir> for every AAR that has resources (the app's own res/ comes first)
A_ARGS=""     # -A <assets dir>, the app's own first
[ -d "$ASSETS" ] && A_ARGS="-A $ASSETS"
R_AARS=""     # the AARs that have an R.txt: each gets an R class
for scope in main test; do
  [ $scope = main ] && OUT=$T/classes || OUT=$T/test-classes
  for aar in "$T/aar-files/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    d=$T/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$OUT"
    done
    [ $scope = main ] || continue
    if [ -d "$d/res" ]; then
      # aapt2-only shorthand <id name="x"/> -> <item type="id" name="x"/> for the old aapt
      grep -rlE '<id name=' "$d/res" | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
      S_ARGS="$S_ARGS -S $d/res"
    fi
    [ -d "$d/assets" ] && A_ARGS="$A_ARGS -A $d/assets"
    [ -s "$d/R.txt" ] && R_AARS="$R_AARS $d"
  done
done

# aapt, unlike aapt2, rejects "@id/x" when x is only created later by "@+id/x" (PictureSelector's
# ps_fragment_preview.xml does): declare every id that any res/ refers to, as a last overlay.
mkdir -p "$T/aar/.ids/values"
{
  echo '<resources>'
  grep -rhoE '@id/[A-Za-z0-9_.]+' "$RES" "$T"/aar/*/res 2>/dev/null | sort -u | sed 's#@id/\(.*\)#  <item type="id" name="\1"/>#'
  echo '</resources>'
} > "$T/aar/.ids/values/ids.xml"

# shellcheck disable=SC2086 # S_ARGS and A_ARGS are lists of words: paths must have no spaces
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FW" -S "$RES" $S_ARGS -S "$T/aar/.ids" $A_ARGS \
  --extra-packages com.prisavia.qysjui -J "$T/generated-sources/r" --output-text-symbols "$T/aar" -F "$T/resources.ap_"

# An R class for every AAR that has an R.txt: the symbols it lists, with the values aapt gave
# them in the app's R ($T/aar/R.txt), as the Android Gradle plugin does. (aapt --extra-packages
# would copy the whole app R into every package: 30 MB of Java, 5 s more per compile.)
for d in $R_AARS; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  dir=$T/generated-sources/r/$(echo "$pkg" | tr . /)
  mkdir -p "$dir"
  awk -v pkg="$pkg" '
    NR == FNR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); value[$2 " " $3] = v; next }
    ($2 " " $3) in value { body[$2] = body[$2] "    public static final " $1 " " $3 " = " value[$2 " " $3] ";\n" }
    END {
      printf "package %s;\n\npublic final class R {\n", pkg
      for (type in body) printf "  public static final class %s {\n%s  }\n", type, body[type]
      print "}"
    }' "$T/aar/R.txt" "$d/R.txt" > "$dir/R.java"
done

APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n 1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
touch "$STAMP"
