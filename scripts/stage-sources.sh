#!/bin/bash
# Run by exec-maven-plugin in initialize (cwd = project basedir).
# Copies the files of src/main/java named in build-sources.txt into target/staged-src, the build's
# source directory, so that only the files brought into the build are compiled.
# build-sources.txt: one path a line, relative to src/main/java: a file, a folder (taken whole) or a
# glob; a line starting with '-' leaves that path out again; '#' starts a comment.
set -euo pipefail
out=target/staged-src
rm -rf "$out"; mkdir -p "$out"
cd src/main/java
while read -r line; do
  line=${line%%#*}; line=$(echo "$line" | xargs)
  [ -n "$line" ] || continue
  if [ "${line:0:1}" = "-" ]; then
    for f in ${line:1}; do rm -rf "../../../$out/$f"; done
  else
    for f in $line; do
      if [ -e "$f" ]; then cp -r --parents "$f" "../../../$out/"; else echo "stage-sources: no such path: $f" >&2; exit 1; fi
    done
  fi
done < ../../../build-sources.txt
echo "stage-sources: $(find "../../../$out" -type f | wc -l) files"
