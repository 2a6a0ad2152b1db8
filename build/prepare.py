#!/usr/bin/env python3
"""Android steps that Maven has no plugin for; run by exec-maven-plugin in generate-sources, from the project root.
1. Unpacks the AARs that maven-dependency-plugin copied to target/aars (classes into target/classes, test AARs into
   target/test-classes), keeping META-INF/*.kotlin_module.
2. Links src/main/res and each AAR's res with Debian's aapt into target/resources.ap_ and writes R for the app and,
   from each AAR's R.txt, R for every library package with the app's final ids.
3. Lays target/included/src/main/java: every source of src/main/java except those on build/out-of-build/*.txt."""
import os, re, shutil, subprocess, sys, zipfile

T = "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "ru.talrilix.school"


def unzip_classes(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith("/") or n == "META-INF/MANIFEST.MF" or re.match(r"META-INF/.*\.(SF|RSA|DSA)$", n):
                continue
            if n.startswith("META-INF/") and not n.endswith(".kotlin_module") and "services/" not in n:
                continue
            z.extract(n, dest)


def unpack_aars(src_dir, out_dir, classes_dir, skip=()):
    """Unpacks each AAR once into out_dir/<name>; classes of all into classes_dir (kept as a cache)."""
    names = []
    stamp = os.path.join(classes_dir, ".stamp")
    aars = sorted(f for f in os.listdir(src_dir) if f.endswith(".aar") and f not in skip) if os.path.isdir(src_dir) else []
    fresh = os.path.exists(stamp) and open(stamp).read() == "\n".join(aars)
    if not fresh:
        shutil.rmtree(out_dir, ignore_errors=True)
        shutil.rmtree(classes_dir, ignore_errors=True)
        os.makedirs(classes_dir)
    for f in aars:
        name = f[:-4]
        d = os.path.join(out_dir, name)
        names.append(d)
        if fresh:
            continue
        with zipfile.ZipFile(os.path.join(src_dir, f)) as z:
            z.extractall(d)
        jars = [os.path.join(d, "classes.jar")]
        libs = os.path.join(d, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
        for j in jars:
            if os.path.exists(j):
                unzip_classes(j, classes_dir)
    if not fresh:
        open(stamp, "w").write("\n".join(aars))
    return names


def link_tree(src, dst):
    for root, dirs, files in os.walk(src):
        rel = os.path.relpath(root, src)
        os.makedirs(os.path.join(dst, rel), exist_ok=True)
        for f in files:
            if f == ".stamp":
                continue
            s, t = os.path.join(root, f), os.path.join(dst, rel, f)
            if not os.path.exists(t):
                os.link(s, t)


def fixed_res(aar_dir, out):
    """A copy of an AAR's res that Debian's aapt v1 accepts."""
    res = os.path.join(aar_dir, "res")
    if not os.path.isdir(res) or not os.listdir(res):
        return None
    shutil.copytree(res, out)
    for root, _, files in os.walk(out):
        folder = os.path.basename(root)
        for f in files:
            if not f.endswith(".xml"):
                continue
            p = os.path.join(root, f)
            text = open(p, encoding="utf-8").read()
            new = text
            if folder.startswith("values"):
                new = re.sub(r"<id\s+name=", '<item type="id" name=', new)
                new = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:)', r"<attr \1", new)
                new = re.sub(r'(<attr\s+name="android:[^"]*")\s+format="[^"]*"', r"\1", new)
            if folder.startswith("layout"):
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(p, "w", encoding="utf-8").write(new)
    return out


def read_r_txt(path):
    entries = []
    for line in open(path):
        m = re.match(r"(int(?:\[\])?) (\w+) (\w+) (.*)", line.strip())
        if m:
            entries.append(m.groups())
    return entries


def write_library_r(package, names, values, out_root):
    by_type = {}
    for kind, typ, name in names:
        if (typ, name) in values:
            by_type.setdefault(typ, {})[name] = values[(typ, name)]
    lines = ["package %s;" % package, "", "public final class R {"]
    for typ in sorted(by_type):
        lines.append("  public static final class %s {" % typ)
        for name, (kind, value) in sorted(by_type[typ].items()):
            if kind == "int[]":
                lines.append("    public static final int[] %s = %s;" % (name, value))
            else:
                lines.append("    public static final int %s = %s;" % (name, value))
        lines.append("  }")
    lines.append("}")
    d = os.path.join(out_root, *package.split("."))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, "R.java"), "w").write("\n".join(lines) + "\n")


def manifest_package(aar_dir):
    m = os.path.join(aar_dir, "AndroidManifest.xml")
    if not os.path.exists(m):
        return None
    found = re.search(r'package="([^"]+)"', open(m, encoding="utf-8").read())
    return found.group(1) if found else None


def resources(aar_dirs):
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    res_root = os.path.join(T, "aar-res")
    shutil.rmtree(res_root, ignore_errors=True)
    lib_res = []
    for d in aar_dirs:
        # support-compat's res is an older copy of androidx core's (its font attrs clash in format); its R takes core's ids
        if os.path.basename(d).startswith("support-compat-"):
            continue
        r = fixed_res(d, os.path.join(res_root, os.path.basename(d), "res"))
        if r:
            lib_res.append(r)
    txt_dir = os.path.join(T, "r-txt")
    os.makedirs(txt_dir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
           "-I", FRAMEWORK, "-S", "src/main/res"]
    for r in lib_res:
        cmd += ["-S", r]
    for a in ["src/main/assets"] + [os.path.join(d, "assets") for d in aar_dirs]:
        if os.path.isdir(a):  # the libraries' assets too (threetenabp's time-zone data)
            cmd += ["-A", a]
    cmd += ["-J", gen, "--output-text-symbols", txt_dir, "-F", os.path.join(T, "resources.ap_")]
    subprocess.run(cmd, check=True)
    values = {(typ, name): (kind, value) for kind, typ, name, value in read_r_txt(os.path.join(txt_dir, "R.txt"))}
    packages = {}
    for d in aar_dirs:
        txt, pkg = os.path.join(d, "R.txt"), manifest_package(d)
        if pkg and pkg != APP_PACKAGE and os.path.exists(txt) and os.path.getsize(txt):
            packages.setdefault(pkg, set()).update((k, t, n) for k, t, n, _ in read_r_txt(txt))
    for pkg, names in packages.items():
        write_library_r(pkg, names, values, gen)


def included_sources():
    excluded = set()
    lists = "build/out-of-build"
    if os.environ.get("ALL"):  # ALL=1: every source, to see all errors at once
        lists = None
    for f in sorted(os.listdir(lists)) if lists and os.path.isdir(lists) else []:
        for line in open(os.path.join(lists, f)):
            line = line.strip()
            if line and not line.startswith("#"):
                excluded.add(line)
    src, dst = "src/main/java", os.path.join(T, "included", "src", "main", "java")
    shutil.rmtree(os.path.join(T, "included"), ignore_errors=True)
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src)
            if rel in excluded or not f.endswith((".kt", ".java")):
                continue
            t = os.path.join(dst, rel)
            os.makedirs(os.path.dirname(t), exist_ok=True)
            os.link(os.path.join(root, f), t)


def main():
    aar_dirs = unpack_aars(os.path.join(T, "aars"), os.path.join(T, "aars-unpacked"), os.path.join(T, "aar-classes"))
    test_dirs = unpack_aars(os.path.join(T, "test-aars"), os.path.join(T, "test-aars-unpacked"),
                            os.path.join(T, "test-aar-classes"), set(os.listdir(os.path.join(T, "aars"))))
    for d in ("classes", "kotlin-classes"):
        shutil.rmtree(os.path.join(T, d), ignore_errors=True)
    link_tree(os.path.join(T, "aar-classes"), os.path.join(T, "classes"))
    link_tree(os.path.join(T, "test-aar-classes"), os.path.join(T, "test-classes"))
    resources(aar_dirs)
    included_sources()


if __name__ == "__main__":
    sys.exit(main())
