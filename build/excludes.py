#!/usr/bin/env python3
"""Writes the compiler's exclude list in pom.xml: every file under src/main/java/com/mivinor/pmt that
is not named in build/in-build.txt stays out (a whole folder as one pattern where none of it is in).
Usage: python3 build/excludes.py"""
import os, re
root = os.path.join(os.path.dirname(__file__), '..')
src = os.path.join(root, 'src/main/java')
keep = {l.strip() for l in open(os.path.join(root, 'build/in-build.txt')) if l.strip() and not l.startswith('#')}
def inside(rel):  # any kept file at or below rel
    return any(k == rel or k.startswith(rel + '/') for k in keep)
out = ['com/mivinor/pmt/R$*.java']
def walk(rel):
    for name in sorted(os.listdir(os.path.join(src, rel))):
        r = rel + '/' + name
        if os.path.isdir(os.path.join(src, r)):
            if inside(r): walk(r)
            else: out.append(r + '/**')
        elif name.endswith('.java') and not name.startswith('R$') and r not in keep:
            out.append(r)
walk('com/mivinor/pmt')
pom = os.path.join(root, 'pom.xml')
text = open(pom).read()
lines = ''.join('            <exclude>%s</exclude>\n' % p for p in out)
text = re.sub(r'(<excludes>\n)(.*?)(          </excludes>)', lambda m: m.group(1) + lines + m.group(3), text, flags=re.S)
open(pom, 'w').write(text)
