#!/bin/bash
# Builds the app's resources for Robolectric. Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin:copy-dependencies has
# copied every AAR (compile + test scope, transitive) into target/aar-files/.
#  0. explodes each AAR into target/aars/<groupId.artifactId-version>/
#  1. unzips each AAR's classes.jar and libs/*.jar into target/classes (the compile/test class path)
#  2. runs Debian's aapt (v1) over the app res + every AAR res dir -> target/resources.ap_ and R.java files
set -euo pipefail
shopt -s nullglob
BASEDIR=${1:?basedir}
TARGET=${2:?target dir}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS=$TARGET/aars
CLASSES=$TARGET/classes
GEN=$TARGET/generated-sources/r
mkdir -p "$CLASSES" "$GEN" "$AARS"
# explode every AAR copied by maven-dependency-plugin:copy-dependencies
for f in "$TARGET"/aar-files/*.aar; do
  d="$AARS/$(basename "$f" .aar)"
  [ -d "$d" ] && continue
  unzip -qo "$f" -d "$d"
  # aapt v1 compatibility patches (only on the exploded copy):
  #  - AGP 4.1+ writes the short form <id name="x"/>; aapt v1 only knows <item type="id" name="x"/>
  #  - a declare-styleable may not give android:* attrs a format in aapt v1 ("already been defined")
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    #  - aapt2 accepts forward references @id/x to an id declared later with @+id/x; aapt v1 does not:
    #    declare every id the library's XML mentions in an extra values file
    ids=$(grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$d/res" | sed -E 's#@\+?id/##' | sort -u || true)
    if [ -n "$ids" ]; then
      mkdir -p "$d/res/values"
      { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
        for i in $ids; do echo "  <item type=\"id\" name=\"$i\"/>"; done
        echo '</resources>'; } > "$d/res/values/aapt1_forward_ids.xml"
    fi
  fi
done

# aapt v1 rejects <public type="id" .../> for ids that are only created by @+id in layouts
# ("Public symbol id/x declared here is not defined"): declare all app ids in a generated values file.
APPIDS=$TARGET/generated-res/app-ids
mkdir -p "$APPIDS/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$BASEDIR/src/main/res" || true; } | sed 's#@+id/##' | sort -u | \
    while read -r i; do echo "  <item type=\"id\" name=\"$i\"/>"; done
  echo '</resources>'; } > "$APPIDS/values/ids.xml"

res_args=(-S "$BASEDIR/src/main/res" -S "$APPIDS")
pkgs=()
for aar in "$AARS"/*/; do
  aar=${aar%/}
  for j in "$aar"/classes.jar "$aar"/libs/*.jar; do unzip -qo "$j" -d "$CLASSES"; done
  if [ -f "$aar/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then res_args+=(-S "$aar/res"); fi
done
# a jar's module descriptor in target/classes would switch javac/surefire to module mode
rm -rf "$CLASSES/module-info.class" "$CLASSES/META-INF/versions"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)


aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_"

# the app's R is src/main/java/com/obvevex/hearingaid/R.java (pinned by public.xml): not compiled twice
rm -f "$GEN/com/obvevex/hearingaid/R.java"
