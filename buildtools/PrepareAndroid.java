/*
 * Turns the project into inputs a plain Java build can compile: main copies the app's sources
 * minus an exclusion list, unpacks each listed library archive, stages the app's and runtime
 * libraries' resources and merged assets, runs aapt once, then writes an R class per runtime
 * library from aapt's symbol table. Every helper reads the static base and target paths that main
 * sets first, and each step reads files the step before it wrote.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build, run by exec-maven-plugin in generate-sources:
 * copies src/main/java less the files that pom.xml's build.excluded lists; unpacks each AAR
 * that Maven resolved (classes into target/classes, test-only ones into target/test-classes);
 * rewrites the few aapt2-only forms that Debian's aapt v1 refuses; runs aapt once over the app's
 * and the libraries' resources; and writes each library's R class from its R.txt with the final ids.
 * Usage: java PrepareAndroid.java BASEDIR EXCLUDED-LIST
 */
public class PrepareAndroid {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        copySources(args.length > 1 ? args[1] : "");
        List<Path> runtime = aars("aars-runtime.txt");
        List<Path> test = aars("aars-test.txt");
        // An archive on both lists counts as runtime only, so its classes are extracted once, into
        // target/classes, and its resources reach aapt.
        test.removeAll(runtime);
        Path work = target.resolve("aapt");
        deleteTree(work);
        // Keeps the runtime list's order, which fixes the order of the -S folders and of asset
        // copying below; test archives give classes only and never reach aapt.
        Map<Path, Path> unpacked = new LinkedHashMap<>();
        for (Path aar : runtime) unpacked.put(aar, unpack(aar, work, target.resolve("classes")));
        for (Path aar : test) unpack(aar, work, target.resolve("test-classes"));
        // --output-text-symbols makes aapt write R.txt into the work folder for symbols() to read;
        // -m creates package folders under the -J folder for the generated R.java.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-J", target.resolve("generated-sources/aapt").toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", work.toString(),
                "--extra-packages", "com.cybetec.comicapp.viewer",
                "--min-sdk-version", "21"));
        Path appRes = work.resolve("res/app");
        copyRes(base.resolve("src/main/res"), appRes);
        cmd.addAll(List.of("-S", appRes.toString()));
        Path assets = work.resolve("assets");
        Files.createDirectories(assets);
        // App assets go in first, and copyTree never overwrites, so an app asset hides a library
        // asset at the same path and earlier libraries win over later ones.
        copyTree(base.resolve("src/main/assets"), assets);
        for (Path dir : unpacked.values()) {
            if (Files.isDirectory(dir.resolve("res"))) {
                Path res = work.resolve("res").resolve(dir.getFileName());
                copyRes(dir.resolve("res"), res);
                cmd.addAll(List.of("-S", res.toString()));
            }
            copyTree(dir.resolve("assets"), assets);
        }
        cmd.addAll(List.of("-A", assets.toString()));
        Files.createDirectories(target.resolve("generated-sources/aapt"));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // Any non-zero exit stops the run before a library R class is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Every library R class takes its values from this one table, so library code sees the ids
        // aapt assigned in the merged package.
        Map<String, String> ids = symbols(work.resolve("R.txt"));
        for (Path dir : unpacked.values()) writeLibraryR(dir, ids);
    }

    /**
     * Each line names, before its first colon, a path relative to src/main/java with '/'
     * separators; e.g. "com/a/Old.java: unused" drops com/a/Old.java. Names are removed as their
     * files are found, so any name left at the end matched no file and fails the build.
     */
    static void copySources(String excludedList) throws IOException {
        Set<String> excluded = new HashSet<>();
        for (String line : excludedList.split("\n")) {
            String path = line.split(":")[0].trim();
            if (!path.isEmpty()) excluded.add(path);
        }
        Path from = base.resolve("src/main/java"), to = target.resolve("generated-sources/app");
        deleteTree(to);
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String rel = from.relativize(f).toString().replace('\\', '/');
                if (excluded.remove(rel)) continue;
                Path out = to.resolve(rel);
                Files.createDirectories(out.getParent());
                Files.copy(f, out);
            }
        }
        if (!excluded.isEmpty()) throw new IllegalStateException("build.excluded names missing files: " + excluded);
    }

    /**
     * Splits one classpath-style line on the platform path separator (':' on Unix) and keeps the
     * .aar entries in listed order; a missing file gives an empty list.
     */
    static List<Path> aars(String name) throws IOException {
        Path f = target.resolve(name);
        List<Path> out = new ArrayList<>();
        if (!Files.exists(f)) return out;
        for (String s : Files.readString(f).trim().split(File.pathSeparator))
            if (s.endsWith(".aar")) out.add(Paths.get(s));
        return out;
    }

    /**
     * Unzips the whole archive into work/aar/NAME (lib.aar gives lib), then extracts classes.jar
     * and each jar under libs/ into the class folder, leaving out META-INF entries and
     * module-info.class; main later reads res, assets, R.txt and the manifest from the returned
     * folder.
     */
    static Path unpack(Path aar, Path work, Path classes) throws IOException {
        Path dir = work.resolve("aar").resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
        unzip(Files.newInputStream(aar), dir, n -> true);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs")))
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(j -> j.toString().endsWith(".jar")).forEach(jars::add); }
        for (Path jar : jars)
            unzip(Files.newInputStream(jar), classes, n -> !n.startsWith("META-INF/") && !n.endsWith("module-info.class"));
        return dir;
    }

    static void unzip(InputStream in, Path to, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || !keep.test(e.getName())) continue;
                Path out = to.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves the destination, such as one named ../x,
                // is skipped.
                if (!out.startsWith(to)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Copies a res folder, rewriting the aapt2-only forms that aapt v1 refuses. */
    static void copyRes(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path out = to.resolve(from.relativize(f).toString());
                Files.createDirectories(out.getParent());
                if (!f.toString().endsWith(".xml")) { Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING); continue; }
                String xml = Files.readString(f, StandardCharsets.UTF_8);
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    // Both <id name="x"/> and <id name="x"></id> become <item type="id"
                    // name="x"/>; an id tag carrying any other attribute is left as it is.
                    xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                             .replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                    Matcher attr = Pattern.compile("<attr [^>]*name=\"android:[^>]*>").matcher(xml);
                    // Within each <attr> tag naming an android: attribute, every format="..." is
                    // removed, e.g. <attr name="android:textSize" format="dimension"/> becomes
                    // <attr name="android:textSize"/>; quoteReplacement stops a $ or \ in the tag
                    // from being read as a group reference.
                    xml = attr.replaceAll(r -> Matcher.quoteReplacement(r.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
                } else {
                    // Outside values folders every "@id/ becomes "@+id/, so a reference to an id
                    // not yet declared creates it; only double-quoted values are touched.
                    xml = xml.replace("\"@id/", "\"@+id/");
                }
                Files.writeString(out, xml, StandardCharsets.UTF_8);
            }
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path out = to.resolve(from.relativize(f).toString());
                if (Files.exists(out)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(f, out);
            }
        }
    }

    /** "type name" to value, from an R.txt ("int id foo 0x7f0b0001", "int[] styleable Bar { ... }"). */
    static Map<String, String> symbols(Path rTxt) throws IOException {
        Map<String, String> out = new HashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            // At most four parts, so a styleable's whole brace list stays in the value, e.g.
            // "int[] styleable Bar { 0x1, 0x2 }" maps "styleable Bar" to "{ 0x1, 0x2 }"; shorter
            // lines are dropped.
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) out.put(parts[1] + " " + parts[2], parts[3]);
        }
        return out;
    }

    /**
     * Writes R.java under generated-sources/aapt for one unpacked library, taking the package from
     * the first package="..." in its manifest. Each R.txt entry found in the app-wide table
     * becomes a field with the table's value, grouped into one nested class per type in
     * alphabetical order; entries missing from the table are dropped. Nothing is written when
     * R.txt or the manifest is missing, no package is found, or an R.java for that package already
     * exists.
     */
    static void writeLibraryR(Path dir, Map<String, String> ids) throws IOException {
        Path rTxt = dir.resolve("R.txt"), manifest = dir.resolve("AndroidManifest.xml");
        if (!Files.exists(rTxt) || !Files.exists(manifest)) return;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) return;
        String pkg = m.group(1);
        Map<String, List<String>> types = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] parts = line.split(" ", 4);
            if (parts.length < 3) continue;
            String value = ids.get(parts[1] + " " + parts[2]);
            if (value == null) continue;
            String javaType = parts[0].equals("int[]") ? "int[]" : "int";
            types.computeIfAbsent(parts[1], k -> new ArrayList<>())
                 .add("    public static final " + javaType + " " + parts[2] + " = " + value + ";");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, List<String>> type : types.entrySet()) {
            src.append("  public static final class ").append(type.getKey()).append(" {\n");
            type.getValue().forEach(l -> src.append(l).append('\n'));
            src.append("  }\n");
        }
        src.append("}\n");
        Path out = target.resolve("generated-sources/aapt").resolve(pkg.replace('.', '/')).resolve("R.java");
        if (Files.exists(out)) return;
        Files.createDirectories(out.getParent());
        Files.writeString(out, src);
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
