#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin at generate-sources).
# Unpacks the AARs that maven-dependency-plugin copied into target/aar/, puts their classes on the
# class path (target/classes, test-only ones in target/test-classes), patches their res/ for
# Debian's aapt v1, runs aapt to make com.zaltatra.booknie.R and the resource APK, writes a small
# R for each library package, and points Robolectric at the manifest and the APK.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
X=$T/aar/x
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar/x" "$T/aar/classes" "$T/aar/test-classes" "$T/generated-sources/r" "$T/generated-sources/r-cardview" "$T/r-txt"
mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/r-txt" "$T/empty-sourcepath"

unpack() { # aar, classes folder
  local aar=$1 dest=$2 name
  name=$(basename "$aar" .aar)
  mkdir -p "$X/$name"
  unzip -q -o "$aar" -d "$X/$name"
  for jar in "$X/$name/classes.jar" "$X/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
  done
  return 0
}

mkdir -p "$T/aar/classes" "$T/aar/test-classes"
for aar in $T/aar/main/*.aar; do unpack "$aar" "$T/aar/classes"; done
for aar in $T/aar/all/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" "$T/aar/test-classes"
done
cp -r "$T/aar/classes/." "$T/classes/"
cp -r "$T/aar/test-classes/." "$T/test-classes/"

# aapt v1 patches on the libraries' res/
for res in "$X"/*/res; do
  find "$res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v([3-9][0-9])$' -exec rm -rf {} +
  find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
    s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)/$1$2/g;
    s/(<attr\b[^>]*name="android:[^"]*")\s+format="[^"]*"/$1/g;
    s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;'
  find "$res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
done

# resource folders: the app's first, then libraries that others build on later, androidx core last
order() {
  for d in "$X"/*/res; do
    n=$(basename "$(dirname "$d")")
    case "$n" in
      core-1*) p=9 ;;
      appcompat-*|fragment-*|activity-*|lifecycle-*|savedstate-*|customview-*|vectordrawable-*) p=5 ;;
      material-*) p=1 ;;
      *) p=3 ;;
    esac
    echo "$p $d"
  done | sort | cut -d' ' -f2
}
args=(-S src/main/res)
for d in $(order); do args+=(-S "$d"); done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --output-text-symbols "$T/r-txt" -F "$T/resources.ap_"

# one R per library package, holding the names in its R.txt with the app's ids
python3 - "$X" "$T/r-txt/R.txt" "$T/generated-sources/r" <<'PY'
import os, re, sys
x, app_txt, out = sys.argv[1:]
ids = {}
for line in open(app_txt):
    kind, typ, name, value = line.rstrip('\n').split(' ', 3)
    ids[(typ, name)] = (kind, value)
packages = {}
for lib in sorted(os.listdir(x)):
    rtxt, man = os.path.join(x, lib, 'R.txt'), os.path.join(x, lib, 'AndroidManifest.xml')
    if not (os.path.isfile(rtxt) and os.path.isfile(man)):
        continue
    pkg = re.search(r'package="([^"]+)"', open(man, encoding='utf-8').read()).group(1)
    names = packages.setdefault(pkg, {})
    for line in open(rtxt):
        parts = line.split(' ', 3)
        if len(parts) == 4 and (parts[1], parts[2]) in ids:
            names.setdefault(parts[1], set()).add(parts[2])
for pkg, types in packages.items():
    if pkg == 'com.zaltatra.booknie' or not types:
        continue
    body = []
    for typ in sorted(types):
        body.append('  public static final class %s {' % typ)
        for name in sorted(types[typ]):
            kind, value = ids[(typ, name)]
            if kind == 'int[]':
                body.append('    public static final int[] %s = %s;' % (name, value))
            else:
                body.append('    public static final int %s = %s;' % (name, value))
        body.append('  }')
    # androidx.cardview.R: the shipped copy in src/main/java stays out of the build (README), and an
    # exclude pattern would also hit this one, so build/android.sh compiles it on its own below
    d = os.path.join(out + '-cardview' if pkg == 'androidx.cardview' else out, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write('package %s;\n\npublic final class R {\n%s\n}\n' % (pkg, '\n'.join(body)))
PY
javac --release 8 -nowarn -d "$T/classes" "$T/generated-sources/r-cardview/androidx/cardview/R.java"

# Robolectric reads this from the test class path
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zaltatra.booknie
EOF
