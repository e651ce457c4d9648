#!/usr/bin/env bash
# Unpacks the AARs copied by maven-dependency-plugin, puts their classes where javac, kotlinc and
# Robolectric see them, makes R with aapt and writes Robolectric's test_config.properties.
set -euo pipefail
framework_res=$1
t=target
rm -rf $t/aar-x $t/main-src $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/assets

# The first commit's sources, less the two parsers whose base classes are not in this program.
cp -r src/main/java $t/main-src
rm -f $t/main-src/com/lantatec/yzune/xingcheng/schedule_import/parser/Qz20{17,24}Parser.kt

res_args=() packages=()
for aar in $t/aars/main/*/*.aar $t/aars/test/*/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-x/$name
  unzip -qo "$aar" -d "$dir"
  case $aar in
    $t/aars/test/*) dest=$t/test-classes ;;
    *) dest=$t/classes ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
  [ "$dest" = $t/classes ] || continue
  if [ -d "$dir/res" ]; then
    # Debian's aapt rejects <id name="x"/> in values.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    res_args+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

aapt package -f -m -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --auto-add-overlay -I "$framework_res" -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

base=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$base/$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/$t/assets
android_custom_package=com.lantatec.yzune.xingcheng
PROPS
