#!/bin/sh
# Copies the folders and files of src/main/java that are in the build (the pom's build.sources) to
# target/build-src, which both compilers read.
set -e
rm -rf target/build-src
mkdir -p target/build-src
cd src/main/java
for p in $1; do
  mkdir -p "../../../target/build-src/$(dirname "$p")"
  cp -r "$p" "../../../target/build-src/$(dirname "$p")/"
done
