#!/usr/bin/env bash
# React Native parts that no Maven registry serves, taken from their npm packages (run before mvn;
# idempotent):
#  1. react-native@0.63.4 ships its AAR and POM only inside the npm package: install them into the
#     local Maven repository as com.facebook.react:react-native:0.63.4.
#  2. the five community packages that ReactNativeHostWrap registers are served only as sources: unpack
#     them into rn-deps/<name>/ (not committed); pom.xml compiles their android sources.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
repo=${MAVEN_REPO:-$HOME/.m2/repository}
rn=0.63.4
work=$(mktemp -d); trap 'rm -rf "$work"' EXIT
dest=$repo/com/facebook/react/react-native/$rn
if [ ! -f "$dest/react-native-$rn.aar" ] || [ ! -f "$dest/react-native-$rn.pom" ]; then
  (cd "$work" && npm pack "react-native@$rn" --silent >/dev/null)
  tar xzf "$work/react-native-$rn.tgz" -C "$work" "package/android/com/facebook/react/react-native/$rn"
  src=$work/package/android/com/facebook/react/react-native/$rn
  mvn -q -B install:install-file -Dfile="$src/react-native-$rn.aar" -DpomFile="$src/react-native-$rn.pom" -Dpackaging=aar
fi
out=$base/rn-deps
mkdir -p "$out"
for p in react-native-linear-gradient@2.5.6 lottie-react-native@3.5.0 react-native-fast-image@8.3.4 \
         react-native-svg@12.1.1 react-native-webview@11.6.2; do
  name=${p%@*}
  [ -d "$out/$name" ] && continue
  (cd "$work" && npm pack "$p" --silent >/dev/null)
  mkdir -p "$work/$name" && tar xzf "$work/$name-${p#*@}.tgz" -C "$work/$name" --strip-components=1
  if [ "$name" = react-native-webview ]; then
    # android-all has this @hide WebChromeClient method as public: the override may not narrow it
    sed -i 's/    protected void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture)/    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture)/' \
      "$work/$name/android/src/main/java/com/reactnativecommunity/webview/RNCWebViewManager.java"
  fi
  mv "$work/$name" "$out/$name"
done
