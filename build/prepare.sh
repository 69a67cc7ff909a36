#!/usr/bin/env bash
# Run by Maven (generate-sources): lays out the sources, unpacks the AARs, packages the resources
# with Debian's aapt and generates the R classes, and points Robolectric at the result.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# Sources: src/main/java and stubs/, less the files that stay out of the build (see README).
rm -rf $T/src && mkdir -p $T/src
cp -r src/main/java/. stubs/. $T/src/
(cd $T/src && rm -f co/uk/prinonix/avatar2016face/DataBinderMapperImpl.java \
  co/uk/prinonix/avatar2016face/MainActivityPermissionsDispatcher.kt \
  co/uk/prinonix/avatar2016face/MainActivityJmpActPermissionRequest.kt \
  com/software/base/BaseRvActivity.kt com/software/base/BaseRvFragment.kt)
rm -rf $T/src/server  # the stub server runs on its own (README)

# AARs: classes into target/classes (androidx.test ones into target/test-classes), res fixed for aapt v1.
mkdir -p $T/classes $T/test-classes/com/android/tools
rm -rf $T/aar-x && mkdir -p $T/aar-x
resdirs=() packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aar-x/$name
  unzip -qo "$aar" -d "$d"
  out=$T/classes
  case "$name" in androidx.test*) out=$T/test-classes ;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [ "$out" = $T/classes ]; then
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' {} +
    find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    resdirs+=("-S" "$d/res")
  fi
  # A library whose classes refer to an R of their own package that it does not ship needs one.
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  path=${pkg//.//}
  if [ -f "$d/classes.jar" ] && [ "$pkg" != androidx.cardview ] \
     && [ "$(unzip -l "$d/classes.jar" | grep -c " $path/R.class")" = 0 ] \
     && [ "$(unzip -p "$d/classes.jar" | grep -ac "$path/R\\$")" != 0 ]; then
    packages+=("$pkg")
  fi
done

extra=$(IFS=:; echo "com.avater.maker:com.software.base:${packages[*]}")
rm -rf $T/gen && mkdir -p $T/gen
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -A src/main/assets -I $FRAMEWORK -J $T/gen --custom-package co.uk.prinonix.avatar2016face \
  --extra-packages "$extra" -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/gen -name R.java)

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=co.uk.prinonix.avatar2016face
EOF
