#!/usr/bin/env python3
"""Build step run by Maven at generate-sources.

Maven puts no AAR on a class path. This script takes the AAR files that
dependency:build-classpath listed, unpacks each one's classes (classes.jar and
libs/*.jar) into target/classes, and links the app's resources with every
AAR's resources through Debian's aapt. aapt writes the libraries' R classes
and the resource APK that Robolectric loads. The app's own R.java is checked
in; res/values/public.xml pins its ids, so aapt's copy of it is dropped.

Usage: link_resources.py <aar list file> <project dir> <target dir>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.zalveto.photonotes"


def unpack_classes(jar_bytes, classes_dir):
    import io
    with zipfile.ZipFile(io.BytesIO(jar_bytes)) as jar:
        for entry in jar.namelist():
            if entry.endswith("/") or entry.startswith("META-INF/"):
                continue
            out = os.path.join(classes_dir, entry)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(jar.read(entry))


def make_aapt1_readable(res_dir):
    """Rewrites the aapt2-era syntax that aapt 1 rejects in the unpacked copies."""
    for folder, _, files in os.walk(res_dir):
        for name in files:
            if not name.endswith(".xml"):
                continue
            path = os.path.join(folder, name)
            with open(path, encoding="utf-8") as f:
                text = f.read()
            fixed = text
            if os.path.basename(folder).startswith("values"):
                # A framework attr inside declare-styleable may not be given a format.
                fixed = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", fixed)
                fixed = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", fixed)
                # <id name="x"/> is aapt2's short form of <item type="id" name="x"/>.
                fixed = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', fixed)
            else:
                # aapt 1 does not accept a reference to an id that is declared later.
                fixed = fixed.replace('"@id/', '"@+id/')
            if fixed != text:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(fixed)


def main():
    aar_list, project, target = sys.argv[1:4]
    classes_dir = os.path.join(target, "classes")
    aars_dir = os.path.join(target, "aars")
    gen_dir = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(aars_dir, ignore_errors=True)
    shutil.rmtree(gen_dir, ignore_errors=True)
    os.makedirs(gen_dir)
    os.makedirs(classes_dir, exist_ok=True)

    with open(aar_list) as f:
        aars = sorted(p for p in f.read().strip().split(os.pathsep) if p.endswith(".aar"))

    res_dirs, packages = [], []
    for aar in aars:
        name = os.path.basename(aar)[:-len(".aar")]
        out = os.path.join(aars_dir, name)
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    unpack_classes(z.read(entry), classes_dir)
                elif entry.startswith("res/") or entry == "AndroidManifest.xml":
                    z.extract(entry, out)
        res = os.path.join(out, "res")
        if os.path.isdir(res) and any(os.scandir(res)):
            make_aapt1_readable(res)
            res_dirs.append(res)
            with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))

    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(project, "src", "main", "AndroidManifest.xml"),
           "-I", FRAMEWORK,
           "-S", os.path.join(project, "src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["--extra-packages", ":".join(sorted(set(packages))),
            "-J", gen_dir, "-F", os.path.join(target, "resources.ap_")]
    subprocess.run(cmd, check=True)
    os.remove(os.path.join(gen_dir, *APP_PACKAGE.split("."), "R.java"))


if __name__ == "__main__":
    main()
