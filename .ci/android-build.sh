#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: unpacks the AARs' classes, links the app's resources with theirs through Debian's aapt,
# writes the R classes and the file that points Robolectric at the compiled resources.
# Usage: android-build.sh <target dir>
set -euo pipefail
T=$1
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. The AARs: classes into the class path, res and R.txt kept for the link.
mkdir -p "$T/aar" "$T/classes" "$T/test-classes"
main_aars=$(tr ':' '\n' < "$T/aars.txt")
all_aars=$(tr ':' '\n' < "$T/aars-test.txt")
unpack() { # aar, classes dir
  local dir="$T/aar/$(basename "$1" .aar)"
  if [ ! -d "$dir" ]; then unzip -q -o "$1" -d "$dir"; fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
  return 0
}
for a in $main_aars; do unpack "$a" "$T/classes"; done
for a in $all_aars; do grep -qxF "$a" <<<"$main_aars" || unpack "$a" "$T/test-classes"; done
for d in "$T/classes" "$T/test-classes"; do
  rm -rf "$d/module-info.class" "$d/META-INF/versions" "$d/META-INF/MANIFEST.MF"
  rm -f "$d"/META-INF/*.SF "$d"/META-INF/*.RSA "$d"/META-INF/*.DSA
done

# 2. One link of the app's res (first, so it wins) with the libraries' res.
res_args=(-S src/main/res)
for a in $main_aars; do
  dir="$T/aar/$(basename "$a" .aar)"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
done
rm -rf "$T/generated-sources/r" "$T/r-override"; mkdir -p "$T/generated-sources/r" "$T/r-override" "$T/rtxt"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -A src/main/assets -I "$FRAMEWORK" -J "$T/generated-sources/r" \
  --output-text-symbols "$T/rtxt" -F "$T/resources.ap_"

# 3. Each library's R: its own symbols, valued from the final table. The three packages whose
# R.java is kept by hand in src/main/java get aapt's R in test-classes instead, which comes
# first on the test class path, so that the ids match the compiled resources at run time.
for a in $main_aars; do
  dir="$T/aar/$(basename "$a" .aar)"
  [ -s "$dir/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  echo "$pkg $dir/R.txt"
done | awk -v final="$T/rtxt/R.txt" -v gen="$T/generated-sources/r" -v over="$T/r-override" '
  BEGIN { while ((getline line < final) > 0) { split(line, f, " "); val[f[2] " " f[3]] = line } }
  { pkg = $1; while ((getline line < $2) > 0) { split(line, f, " "); k = f[2] " " f[3];
      if ((k in val) && !((pkg, k) in seen)) { seen[pkg, k] = 1; syms[pkg] = syms[pkg] "\n" val[k] } } }
  END {
    for (pkg in syms) {
      path = pkg; gsub(/\./, "/", path)
      root = (pkg == "androidx.recyclerview" || pkg == "androidx.coordinatorlayout" || pkg == "coil.base") ? over : gen
      system("mkdir -p " root "/" path); out = root "/" path "/R.java"
      n = split(syms[pkg], lines, "\n"); delete bytype
      for (i = 2; i <= n; i++) { split(lines[i], f, " "); t = f[2]; v = lines[i]; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
        decl = (f[1] == "int[]") ? "public static final int[] " f[3] " = " v ";" : "public static final int " f[3] " = " v ";"
        bytype[t] = bytype[t] "    " decl "\n" }
      printf "package %s;\n\npublic final class R {\n", pkg > out
      for (t in bytype) printf "  public static final class %s {\n%s  }\n", t, bytype[t] > out
      printf "}\n" > out; close(out)
    }
  }'
find "$T/r-override" -name R.java | xargs -r javac -nowarn -d "$T/test-classes"

# 4. Robolectric's binary resource mode reads this.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=user.khedmat.online
CONF
