#!/usr/bin/env bash
# Fetches MathJax 2 (npm package mathjax@2.7.9) and keeps only the files the stand-in server's
# MathJax bundle (/static/mathjx_lib.zip, PracticeRoutes) needs for config=MML_HTMLorMML:
#   bash stubs/server/fetch-mathjax.sh <dir>   (the build gives <test classes>/stubdata/mathjax)
# Nothing is fetched when <dir>/MathJax.js is already there.
set -euo pipefail
out=$1
version=2.7.9
[ -f "$out/MathJax.js" ] && exit 0
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
(cd "$tmp" && npm pack --silent "mathjax@$version" > /dev/null)
p=package
tar -xzf "$tmp/mathjax-$version.tgz" -C "$tmp" \
  $p/MathJax.js $p/config/MML_HTMLorMML.js \
  $p/extensions/MathEvents.js $p/extensions/MathMenu.js $p/extensions/MathZoom.js \
  $p/extensions/mml2jax.js $p/extensions/toMathML.js $p/extensions/fast-preview.js \
  $p/extensions/AssistiveMML.js $p/extensions/HelpDialog.js \
  $p/jax/input/MathML $p/jax/element/mml $p/jax/output/HTML-CSS/config.js \
  $p/jax/output/HTML-CSS/jax.js $p/jax/output/HTML-CSS/autoload $p/jax/output/HTML-CSS/fonts/TeX \
  $p/jax/output/NativeMML $p/jax/output/PreviewHTML $p/fonts/HTML-CSS/TeX/woff
mkdir -p "$out"
cp -R "$tmp/$p/." "$out/"
