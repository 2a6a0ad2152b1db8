#!/usr/bin/env python3
"""Recomputes build/out-of-build/<part>.txt (files of no part: other.txt): compile, put every file with an error on
its part's list, add the files that import only listed declarations, repeat until the build passes.
Usage, from the project root: python3 build/fixpoint.py . [fresh]   (fresh: start from an empty list)"""
import subprocess, re, os, sys, collections
root = sys.argv[1] if len(sys.argv) > 1 else "."
start_clean = len(sys.argv) > 2 and sys.argv[2] == "fresh"
os.chdir(root)
part_of = {}
for line in open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "../../shared/parts.tsv")):
    if line.startswith("#") or "\t" not in line: continue
    p, f = line.rstrip("\n").split("\t", 1); part_of[f] = p
lists = "build/out-of-build"
os.makedirs(lists, exist_ok=True)
excluded = set()
if not start_clean:
    for f in os.listdir(lists):
        excluded |= {l.strip() for l in open(os.path.join(lists, f)) if l.strip() and not l.startswith("#")}

DECL = re.compile(r"^(?:[ \t]*(?:public|internal|private|open|abstract|final|sealed|data|enum|annotation|inline|value|fun|suspend|static|@\w+(?:\([^)]*\))?)\s+)*(?:class|interface|object|enum\s+class|typealias|fun(?:\s*<[^>]*>)?\s+(?:[\w.<>?, ]+\.)?|val\s+(?:[\w.<>?, ]+\.)?|var\s+(?:[\w.<>?, ]+\.)?|@interface|enum)\s*(\w+)", re.M)
def index_sources():
    """name -> set of files declaring it at top level (rough), file -> imports."""
    decl, imports = {}, {}
    for root, _, files in os.walk("src/main/java"):
        for f in files:
            if not f.endswith((".kt", ".java")): continue
            path = os.path.join(root, f); rel = os.path.relpath(path, "src/main/java")
            t = open(path, errors="replace").read()
            m = re.search(r"^\s*package\s+([\w.]+)", t, re.M); pkg = m.group(1) if m else ""
            for line in t.splitlines():
                if line.startswith(("class ", "interface ", "object ", "enum ", "abstract ", "open ", "data ", "sealed ", "fun ", "val ", "var ", "internal ", "public ", "final ", "typealias ", "annotation ", "inline ", "suspend ", "private ")):
                    m = DECL.match(line)
                    if m and not line.startswith("private "): decl.setdefault(pkg + "." + m.group(1), set()).add(rel)
            imports[rel] = [i for i in re.findall(r"^import\s+(?:static\s+)?([\w.]+)", t, re.M)]
    return decl, imports
def closure(excluded, decl, imports):
    """Adds every file with an import that only excluded files declare."""
    changed = True
    while changed:
        changed = False
        for f, imps in imports.items():
            if f in excluded: continue
            for i in imps:
                d = decl.get(i)
                if d is None and "." in i: d = decl.get(i.rsplit(".", 1)[0])  # nested class import
                if d and d <= excluded:
                    excluded.add(f); changed = True; break
    return excluded
def write():
    by = collections.defaultdict(list)
    for f in excluded: by[part_of.get(f, "other")].append(f)
    for f in os.listdir(lists): os.remove(os.path.join(lists, f))
    for p, fs in by.items():
        open(os.path.join(lists, p + ".txt"), "w").write("\n".join(sorted(fs)) + "\n")
def fqn_to_file(fqn):
    parts = fqn.split(".")
    for i in range(len(parts) - 1, 0, -1):
        d = os.path.join("src/main/java", *parts[:i])
        for ext in (".java", ".kt"):
            p = os.path.join(d, parts[i] + ext)
            if os.path.exists(p): return os.path.relpath(p, "src/main/java")
        if os.path.isdir(d):
            for f in os.listdir(d):
                fp = os.path.join(d, f)
                if os.path.isfile(fp) and re.search(r"\b(class|interface|object|enum)\s+" + re.escape(parts[i]) + r"\b", open(fp, errors="replace").read()):
                    return os.path.relpath(fp, "src/main/java")
    return None
decl, imports = index_sources()
for it in range(int(os.environ.get("ITER", "20"))):
    write()
    env = dict(os.environ, MAVEN_OPTS="-Xmx8g")
    env.pop("ALL", None)
    r = subprocess.run(["mvn", "-B", "-o", "compile"], capture_output=True, text=True, env=env)
    log = r.stdout + r.stderr
    open("/tmp/fixpoint-last.log", "w").write(log); open(f"/tmp/fixpoint-iter{it}.log", "w").write(log)
    bad = set()
    for line in log.splitlines():
        line = line.replace("target/included/src/main/java/", "src/main/java/")
        m = re.match(r"^\[ERROR\] (/\S+?\.(?:kt|java))(?::\[\d+,\d+\]|: \(\d+, \d+\))", line)
        if m and "/src/main/java/" in m.group(1):
            bad.add(m.group(1).split("/src/main/java/", 1)[1]); continue
        m = re.match(r"^(?:\[ERROR\])?\s+class (\S+), unresolved supertypes", line)
        if m:
            f = fqn_to_file(m.group(1))
            if f: bad.add(f)
    print(f"iteration {it}: rc={r.returncode}, {len(bad)} new files with errors, {len(excluded)} excluded before", flush=True)
    if r.returncode == 0: break
    if not bad - excluded:
        print("\n".join([l for l in log.splitlines() if "ERROR" in l][:30])); break
    excluded |= bad
    n = len(excluded); excluded = closure(excluded, decl, imports); print(f"  closure: +{len(excluded) - n}", flush=True)
    kotlin_ok = os.path.isdir("target/kotlin-classes") and not any(f.endswith(".kt") for f in bad)
    while kotlin_ok:  # only javac failed: iterate javac alone (fast) until the Java files are clean
        if not os.path.exists("target/cp.txt"):
            subprocess.run(["mvn", "-B", "-o", "-q", "dependency:build-classpath", "-Dmdep.outputFile=target/cp.txt"], env=env)
        srcs = []
        for d in ("target/included/src/main/java", "stubs/libs", "target/generated-sources/r"):
            for r_, _, fs in os.walk(d):
                for f in fs:
                    rel = os.path.relpath(os.path.join(r_, f), "target/included/src/main/java")
                    if f.endswith(".java") and (not d.startswith("target/included") or rel not in excluded):
                        srcs.append(os.path.join(r_, f))
        open("/tmp/fixpoint-srcs", "w").write("\n".join(srcs))
        os.makedirs("/tmp/fixpoint-javac", exist_ok=True)
        cp = "target/kotlin-classes:target/aar-classes:" + open("target/cp.txt").read().strip()
        r = subprocess.run(["javac", "-nowarn", "-proc:none", "-Xmaxerrs", "100000", "-encoding", "UTF-8", "-source", "17", "-target", "17",
                            "-d", "/tmp/fixpoint-javac", "-cp", cp, "@/tmp/fixpoint-srcs"], capture_output=True, text=True)
        jbad = set()
        for line in (r.stdout + r.stderr).splitlines():
            m = re.match(r"^(\S+?\.java):\d+: error:", line)
            if m and "src/main/java/" in m.group(1):
                jbad.add(m.group(1).split("src/main/java/", 1)[1])
        print(f"  javac alone: rc={r.returncode}, {len(jbad - excluded)} new files with errors", flush=True)
        if r.returncode == 0 or not jbad - excluded: break
        excluded |= jbad
write()
print("excluded", len(excluded))
