#!/usr/bin/env python3
"""Rewrites the AAR resource forms that Debian's (old) aapt rejects, in place:
<id name="x"/> becomes <item type="id" name="x"/>; an attr repeated inside one
declare-styleable is kept once, and a
framework attr loses the format it must not redefine; a layout's forward @id/ reference becomes @+id/."""
import pathlib, re, sys

res = pathlib.Path(sys.argv[1])


def dedupe_styleable(match):
    seen = set()

    def keep(attr):
        name = re.search(r'name="([^"]+)"', attr.group(0)).group(1)
        if name in seen:
            return ""
        seen.add(name)
        return attr.group(0)
    return re.sub(r"<attr [^>]*?/>|<attr [^>]*?>.*?</attr>", keep, match.group(0), flags=re.S)


for path in res.glob("values*/*.xml"):
    text = path.read_text(encoding="utf-8")
    fixed = re.sub(r"<id name=", '<item type="id" name=', text)
    fixed = re.sub(r"<declare-styleable .*?</declare-styleable>", dedupe_styleable, fixed, flags=re.S)
    fixed = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', fixed)
    if fixed != text:
        path.write_text(fixed, encoding="utf-8")
for path in res.glob("layout*/*.xml"):
    text = path.read_text(encoding="utf-8")
    fixed = text.replace('"@id/', '"@+id/')
    if fixed != text:
        path.write_text(fixed, encoding="utf-8")
