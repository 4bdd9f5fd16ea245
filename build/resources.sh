#!/usr/bin/env bash
# Links src/main/res with aapt so that every resource keeps the id that R.java gives it.
# 1. From R.java, a values file with a <public> line for each resource that src/main/res defines,
#    and an <item type="id"> with its <public> line for every R.id name.
# 2. aapt packages the resources into target/resources.ap_ for Robolectric (its own R is not used).
set -euo pipefail
cd "$(dirname "$0")/.."
gen=target/generated-res/values
mkdir -p "$gen"
python3 - src/main/java/com/obrilin/quhecha/R.java src/main/res "$gen/public.xml" <<'PY'
import os, re, sys
rjava, res, out = sys.argv[1:4]
ids = {}
kind = None
for line in open(rjava, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+)=(0x[0-9a-fA-F]+);", line)
    if m and kind != "styleable":
        ids.setdefault(kind, []).append((m.group(1), m.group(2)))
defined = set()
for d in os.listdir(res):
    kind = d.split("-")[0]
    for f in os.listdir(os.path.join(res, d)):
        if kind != "values":
            defined.add((kind, f.split(".")[0]))
            continue
        text = open(os.path.join(res, d, f), encoding="utf-8").read()
        for tag, name in re.findall(r"<(string|color|dimen|bool|integer|style|attr|drawable)\s+name=\"([\w.]+)\"", text):
            defined.add((tag, name.replace(".", "_")))
        for tag, name in re.findall(r"<item\s+type=\"(\w+)\"\s+name=\"(\w+)\"", text):
            defined.add((tag, name))
        for tag, name in re.findall(r"<item\s+name=\"(\w+)\"\s+type=\"(\w+)\"", text):
            defined.add((name, tag))
lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for name, _ in ids.get("id", []):
    lines.append('    <item type="id" name="%s"/>' % name)
for kind, entries in ids.items():
    for name, value in entries:
        if kind == "id" or (kind, name) in defined:
            lines.append('    <public type="%s" name="%s" id="%s"/>' % (kind, name, value))
lines.append("</resources>")
open(out, "w", encoding="utf-8").write("\n".join(lines) + "\n")
PY
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -S target/generated-res --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
