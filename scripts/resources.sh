#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven resolved (target/aars.txt, target/test-aars.txt) onto the
# class paths, and compiles the app's resources with Debian's aapt against framework-res.apk. The hand-kept R.java
# keeps its ids through a public.xml made from a first aapt pass; the libraries get their R classes from the second.
set -euo pipefail
framework=$1
t=target
rm -rf $t/aars $t/res $t/generated-sources/r $t/assets
mkdir -p $t/aars $t/classes $t/test-classes $t/generated-sources/r $t/assets $t/test-classes/com/android/tools

unpack() {
    { tr ':' '\n' < "$1"; echo; } | while read -r aar; do
        name=$(basename "$aar" .aar)
        [ -n "$aar" ] && [ ! -d $t/aars/$name ] || continue
        unzip -qo "$aar" -d $t/aars/$name
        [ ! -f $t/aars/$name/classes.jar ] || unzip -qo $t/aars/$name/classes.jar -d "$2"
    done
}
unpack $t/aars.txt $t/classes
unpack $t/test-aars.txt $t/test-classes

# aapt v1 takes no format on an attr that the framework already defines (constraintlayout's android:alpha, ...).
sed -i -E 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' $t/aars/*/res/values/values.xml 2>/dev/null || true

libs=() packages=()
for dir in $t/aars/*/; do
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && libs+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
cp -r src/main/res $t/res
aapt_package() {
    aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" -S $t/res "${libs[@]}" "$@"
}
aapt_package -F $t/first.ap_
aapt dump resources $t/first.ap_ | sed -n 's/.*spec resource 0x[0-9a-f]* com\.zenromex\.arbaeen:\([a-z]*\/[^:]*\):.*/\1/p' > $t/table.txt
python3 - "$t" <<'PY'
import re, sys
t = sys.argv[1]
table = {}
for line in open(t + "/table.txt"):
    kind, name = line.strip().split("/", 1)
    table[(kind, name.replace(".", "_"))] = name
rjava = open("src/main/java/com/zenromex/arbaeen/R.java").read()
out = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for kind, body in re.findall(r"static final class (\w+) \{(.*?)\n    \}", rjava, re.S):
    for field, rid in re.findall(r"int (\w+) = (0x[0-9a-f]+);", body):
        name = table.get((kind, field))
        if name is None:
            continue
        if kind == "id":
            out.append('    <item type="id" name="%s"/>' % name)
        out.append('    <public type="%s" name="%s" id="%s"/>' % (kind, name, rid))
open(t + "/res/values/public.xml", "w").write("\n".join(out + ["</resources>", ""]))
PY
aapt_package -F $t/resources.ap_ -m -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")"
rm $t/generated-sources/r/com/zenromex/arbaeen/R.java
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$t/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.zenromex.arbaeen
PROPS
