#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into <work>/aar/{main,test}, puts their classes into
# target/classes and target/test-classes, and links the app's resources with theirs by aapt2 into
# <work>/resources.ap_ and R sources in <work>/r. The ids of src/main/java/androidx/recyclerview/R.java
# are pinned, so that class is kept and no second one is generated.
# Arguments: <work> <classes> <test-classes>
set -euo pipefail
work=$1 classes=$2 test_classes=$3
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml
package_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
app=$(package_of "$manifest")

rm -rf "$work/lib" "$work/flat" "$work/r"
mkdir -p "$work/flat" "$work/r" "$classes" "$test_classes"

unpack() { # <scope> <class folder>
  for aar in "$work/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    local dir=$work/lib/$1/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack main "$classes"
unpack test "$test_classes"

links=() packages=()
for dir in "$work"/lib/main/*/; do
  name=$(basename "$dir")
  if [ -d "$dir/res" ]; then
    aapt2 compile --dir "$dir/res" -o "$work/flat/$name.zip"
    links+=(-R "$work/flat/$name.zip")
  fi
  package=$(package_of "$dir/AndroidManifest.xml")
  [ "$package" = androidx.recyclerview ] || packages+=("$package")
done
aapt2 compile --dir "$base/src/main/res" -o "$work/flat/app.zip"

awk -v app="$app" '/static final class/ { type = $5 }
  type != "styleable" && /static final int/ { sub(/;/, "", $7); print app ":" type "/" $5 " = " $7 }' \
  "$base/src/main/java/androidx/recyclerview/R.java" > "$work/stable-ids.txt"

aapt2 link -o "$work/resources.ap_" -I "$framework" --manifest "$manifest" --java "$work/r" \
  --auto-add-overlay --stable-ids "$work/stable-ids.txt" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" "${links[@]}" -R "$work/flat/app.zip"
