#!/usr/bin/env bash
# Android resources for a plain-Maven build. Run by maven-antrun-plugin in generate-sources, after
# maven-dependency-plugin has copied the AAR files to target/aar-files (main) and target/aar-test-files
# (test-only AARs, e.g. androidx.test:monitor that Robolectric needs).
#  1. unpacks every AAR to target/aar/<name>/ and its classes.jar + libs/*.jar into target/classes
#     (test-only AARs into target/test-classes), so javac and surefire see the classes;
#  2. runs aapt over src/main/res + every AAR's res/: R.java for the app package and for each AAR
#     package that has resources (target/generated-sources/aapt, all ids final), target/R.txt, and the
#     resource APK target/app-resources.apk that Robolectric loads (com/android/tools/test_config.properties).
# usage: android-res.sh <project.basedir> <project.build.directory>
set -euo pipefail
base=$1; target=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
gen=$target/generated-sources/aapt
apk=$target/app-resources.apk
stamp=$target/android-res.stamp

# Skip when nothing under the inputs is newer than the last run.
if [ -f "$stamp" ] && [ -f "$apk" ] && [ -d "$gen" ] && [ -z "$(find "$base/pom.xml" "$0" "$base/src/main/AndroidManifest.xml" \
     "$base/src/main/res" "$base/src/main/assets" "$base/rn-deps" "$target/aar-files" "$target/aar-test-files" \
     -newer "$stamp" 2>/dev/null | head -n1)" ]; then
  echo "android-res: up to date"; exit 0
fi
command -v aapt >/dev/null || { echo "android-res: aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "android-res: $framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$target/aar" "$gen"
mkdir -p "$target/aar" "$gen" "$target/classes" "$target/test-classes"

# 1. Unpack in one JVM (java's single-file source launcher; one `jar xf` per file costs ~0.3 s each).
cat > "$target/Unaar.java" <<'JAVA'
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

public class Unaar {
    // args: triples <dir with *.aar> <unpack root> <classes dir>
    public static void main(String[] a) throws IOException {
        for (int i = 0; i + 2 < a.length; i += 3) {
            Path dir = Paths.get(a[i]), root = Paths.get(a[i + 1]), classes = Paths.get(a[i + 2]);
            if (!Files.isDirectory(dir)) continue;
            List<Path> aars = new ArrayList<>();
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.aar")) { ds.forEach(aars::add); }
            Collections.sort(aars);
            for (Path aar : aars) {
                Path out = root.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
                unzip(aar, out, false);
                for (String j : new String[] {"classes.jar"}) if (Files.exists(out.resolve(j))) unzip(out.resolve(j), classes, true);
                Path libs = out.resolve("libs");
                if (Files.isDirectory(libs))
                    try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) { for (Path j : ds) unzip(j, classes, true); }
            }
        }
    }

    static void unzip(Path zip, Path dest, boolean skipManifest) throws IOException {
        Path d = dest.toAbsolutePath().normalize();
        try (ZipFile z = new ZipFile(zip.toFile())) {
            for (Enumeration<? extends ZipEntry> en = z.entries(); en.hasMoreElements(); ) {
                ZipEntry e = en.nextElement();
                if (e.isDirectory() || (skipManifest && e.getName().equalsIgnoreCase("META-INF/MANIFEST.MF"))) continue;
                Path f = d.resolve(e.getName()).normalize();
                if (!f.startsWith(d)) throw new IOException("bad entry " + e.getName() + " in " + zip);
                Files.createDirectories(f.getParent());
                try (InputStream in = z.getInputStream(e)) { Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING); }
            }
        }
    }
}
JAVA
java "$target/Unaar.java" \
  "$target/aar-files" "$target/aar" "$target/classes" \
  "$target/aar-test-files" "$target/aar" "$target/test-classes"

# 2. aapt inputs: -S for every main AAR that has resources, and its package for --extra-packages.
res_args=(); pkgs=(); values=()
shopt -s nullglob
for f in "$target"/aar-files/*.aar; do
  d=$target/aar/$(basename "$f" .aar)
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  res_args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  values+=("$d"/res/values*/*.xml)
done
# the community packages' own resources (rn-deps/, build/fetch-rn.sh)
for m in "$base"/rn-deps/*/android/src/main "$base"/rn-deps/*/src/android/src/main; do
  [ -d "$m/res" ] || continue
  res_args+=(-S "$m/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m/AndroidManifest.xml" | head -n1)")
done
# aapt (v1) rejects format= on a framework attr inside <declare-styleable> (constraintlayout 2.x has
# <attr format="float" name="android:alpha"/>): 'Attribute "android:alpha" has already been defined'.
[ ${#values[@]} -eq 0 ] || sed -i -E -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
                                     -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' "${values[@]}"

extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
echo "android-res: aapt over src/main/res + ${#pkgs[@]} AAR res dirs; R for the app + $extra"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" \
  "${assets[@]}" \
  -J "$gen" --extra-packages "$extra" \
  --output-text-symbols "$target" \
  -F "$apk"
touch "$stamp"
