#!/usr/bin/env python3
"""Packages src/main/res with aapt so that every resource keeps the value R.java gives it.

1. aapt lists what res/ defines; 2. a copy of res/ gets values/public.xml pinning each resource
that is both defined and named in R.java; 3. aapt packages target/resources.ap_ from the copy and
the build fails if any value it gives differs from R.java's.
"""
import os, re, shutil, subprocess, sys

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
R_JAVA = "src/main/java/com/cyvotra/neighbor/R.java"
MANIFEST = "src/main/AndroidManifest.xml"


def values(path):
	"""type -> name -> int for each plain int field of an R.java."""
	out, cur = {}, None
	for line in open(path, encoding="utf-8"):
		m = re.match(r"\s*public static final class (\w+)", line)
		if m:
			cur = out.setdefault(m.group(1), {})
			continue
		m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
		if m and cur is not None:
			cur[m.group(1)] = int(m.group(2), 0)
	return out


def aapt(res, gen, apk=None):
	os.makedirs(gen, exist_ok=True)
	cmd = ["aapt", "package", "-f", "-M", MANIFEST, "-S", res, "-I", FRAMEWORK, "-J", gen]
	if os.path.isdir("src/main/assets"):
		cmd += ["-A", "src/main/assets"]
	if apk:
		cmd += ["-F", apk]
	subprocess.run(cmd, check=True)
	found = [os.path.join(d, "R.java") for d, _, files in os.walk(gen) if "R.java" in files]
	return values(found[0])


ours = values(R_JAVA)
defined = aapt("src/main/res", "target/aapt-list")
res = "target/res"
shutil.rmtree(res, ignore_errors=True)
shutil.copytree("src/main/res", res)
lines = []
for type_, names in sorted(defined.items()):
	for name in sorted(names):
		if type_ == "styleable" or name not in ours.get(type_, {}):
			continue
		if type_ == "id":
			lines.append('\t<item type="id" name="%s"/>' % name)
		lines.append('\t<public type="%s" name="%s" id="0x%08x"/>' % (type_, name, ours[type_][name]))
with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as f:
	f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + "\n".join(lines) + "\n</resources>\n")
made = aapt(res, "target/aapt-r", "target/resources.ap_")
wrong = ["R.%s.%s: aapt 0x%08x, R.java 0x%08x" % (t, n, v, ours[t][n])
	for t, names in made.items() if t != "styleable"
	for n, v in names.items() if n in ours.get(t, {}) and ours[t][n] != v]
if wrong:
	sys.exit("resource values differ from R.java:\n" + "\n".join(wrong))
