// The build's own Android step, run by exec-maven-plugin in generate-sources as a JDK single-file
// program: unpacks the AARs Maven resolved, merges the manifests, runs Debian's aapt, writes the R
// classes and Robolectric's test_config.properties. Skipped when its inputs are unchanged.
//
// Usage: java AndroidPrep.java <basedir> <aars-main.txt> <aars-test.txt>

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "ru.gartelor";
    static final int MAX_API = 29;

    static Path base, target, work;
    static Set<String> frameworkAttrs;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        work = target.resolve("android");
        List<Path> mainAars = readList(Paths.get(args[1]));
        List<Path> testAars = readList(Paths.get(args[2]));
        testAars.removeAll(mainAars);

        String stamp = stamp(mainAars, testAars);
        Path stampFile = work.resolve("stamp");
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.isDirectory(target.resolve("classes/androidx"))) {
            System.out.println("AndroidPrep: inputs unchanged");
            return;
        }
        deleteTree(work);
        Files.createDirectories(work);
        frameworkAttrs = frameworkAttrs();

        List<Lib> libs = new ArrayList<>();
        for (Path aar : mainAars) libs.add(unpack(aar, target.resolve("classes")));
        for (Path aar : testAars) unpack(aar, target.resolve("test-classes"));

        Path manifest = work.resolve("AndroidManifest.xml");
        mergeManifests(libs, manifest);

        List<String> resDirs = new ArrayList<>();
        Path appRes = work.resolve("res/app");
        stageRes(base.resolve("src/main/res"), appRes);
        resDirs.add(appRes.toString());
        Path stubRes = work.resolve("res/stubs");
        stageRes(base.resolve("stubs/android/res"), stubRes);
        resDirs.add(stubRes.toString());
        for (Lib lib : libs) {
            if (lib.res != null) {
                Path staged = work.resolve("res/" + lib.name);
                stageRes(lib.res, staged);
                resDirs.add(staged.toString());
            }
        }

        Path rOut = work.resolve("r");
        Files.createDirectories(rOut);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", FRAMEWORK));
        for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        Path apk = work.resolve("resources.ap_");
        cmd.addAll(List.of("-F", apk.toString(), "-J", rOut.toString(), "--output-text-symbols", work.toString()));
        run(cmd);

        writeRClasses(libs, work.resolve("R.txt"), target.resolve("generated-sources/r"));

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
        Files.writeString(stampFile, stamp);
    }

    static class Lib {
        String name, pkg;
        Path dir, res, manifest, rTxt;
    }

    static List<Path> readList(Path file) throws IOException {
        if (!Files.exists(file)) return new ArrayList<>();
        String s = Files.readString(file).trim();
        if (s.isEmpty()) return new ArrayList<>();
        return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toCollection(ArrayList::new));
    }

    static String stamp(List<Path> main, List<Path> test) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update((main + "|" + test).getBytes(StandardCharsets.UTF_8));
        for (String dir : List.of("src/main/res", "stubs/android/res", "src/main/assets", "src/main/AndroidManifest.xml", "buildtool")) {
            Path p = base.resolve(dir);
            if (!Files.exists(p)) continue;
            try (Stream<Path> s = Files.walk(p)) {
                for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    md.update(base.relativize(f).toString().getBytes(StandardCharsets.UTF_8));
                    md.update(Files.readAllBytes(f));
                }
            }
        }
        return HexFormat.of().formatHex(md.digest());
    }

    // ---------------------------------------------------------------- AARs

    static Lib unpack(Path aar, Path classesOut) throws IOException {
        Lib lib = new Lib();
        String file = aar.getFileName().toString().replaceAll("\\.aar$", "");
        lib.name = file;
        lib.dir = work.resolve("aar/" + file);
        unzip(aar, lib.dir);
        Path classes = lib.dir.resolve("classes.jar");
        if (Files.exists(classes)) unpackJar(classes, classesOut, file);
        Path libsDir = lib.dir.resolve("libs");
        if (Files.isDirectory(libsDir)) {
            try (Stream<Path> s = Files.list(libsDir)) {
                for (Path jar : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList()))
                    unpackJar(jar, classesOut, file + "-" + jar.getFileName());
            }
        }
        lib.manifest = lib.dir.resolve("AndroidManifest.xml");
        if (Files.exists(lib.manifest)) {
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(lib.manifest));
            if (m.find()) lib.pkg = m.group(1);
        }
        Path res = lib.dir.resolve("res");
        if (Files.isDirectory(res)) lib.res = res;
        Path rTxt = lib.dir.resolve("R.txt");
        if (Files.exists(rTxt) && Files.size(rTxt) > 0) lib.rTxt = rTxt;
        return lib;
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path p = out.resolve(e.getName()).normalize();
                if (!p.startsWith(out)) continue;
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                Files.createDirectories(p.getParent());
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unpackJar(Path jar, Path out, String owner) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                String name = e.getName();
                if (name.equals("META-INF/MANIFEST.MF") || name.startsWith("META-INF/versions/")) continue;
                if (name.startsWith("META-INF/") && name.endsWith(".kotlin_module"))
                    name = name.replace(".kotlin_module", "_" + owner.replaceAll("[^A-Za-z0-9]", "_") + ".kotlin_module");
                Path p = out.resolve(name).normalize();
                if (!p.startsWith(out)) continue;
                Files.createDirectories(p.getParent());
                if (name.startsWith("META-INF/services/") && Files.exists(p)) {
                    byte[] more = in.readAllBytes();
                    Files.write(p, ("\n" + new String(more, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8),
                            StandardOpenOption.APPEND);
                } else {
                    Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    // ---------------------------------------------------------------- manifests

    static final Pattern ELEMENT = Pattern.compile(
            "<(activity|activity-alias|service|receiver|provider|meta-data|uses-library|property)\\b[^>]*?(/>|>.*?</\\1>)",
            Pattern.DOTALL);
    static final Pattern TOP = Pattern.compile("<(uses-permission|uses-permission-sdk-23|permission|uses-feature|queries)\\b[^>]*?(/>|>.*?</\\1>)",
            Pattern.DOTALL);
    static final Pattern NAME = Pattern.compile("android:name=\"([^\"]+)\"");

    static void mergeManifests(List<Lib> libs, Path out) throws IOException {
        String app = Files.readString(base.resolve("src/main/AndroidManifest.xml"));
        Set<String> removed = new HashSet<>();
        Set<String> present = new HashSet<>();
        for (Pattern p : List.of(ELEMENT, TOP)) {
            Matcher m = p.matcher(app);
            while (m.find()) {
                String key = m.group(1) + ":" + attr(m.group(), NAME);
                if (m.group().contains("tools:node=\"remove\"")) removed.add(key); else present.add(key);
            }
        }
        Map<String, String> appElements = new LinkedHashMap<>();
        StringBuilder topChildren = new StringBuilder();
        for (Lib lib : libs) {
            if (lib.manifest == null || !Files.exists(lib.manifest)) continue;
            String text = Files.readString(lib.manifest).replace("${applicationId}", APP_PACKAGE)
                    .replaceAll("(?s)<!--.*?-->", "");
            int appStart = text.indexOf("<application");
            String top = appStart < 0 ? text : text.substring(0, appStart);
            Matcher m = TOP.matcher(top);
            while (m.find()) {
                String key = m.group(1) + ":" + attr(m.group(), NAME);
                if (m.group(1).equals("queries") || removed.contains(key) || !present.add(key)) continue;
                topChildren.append("    ").append(m.group()).append('\n');
            }
            if (appStart < 0) continue;
            m = ELEMENT.matcher(text.substring(appStart));
            while (m.find()) {
                String element = m.group();
                String name = attr(element, NAME);
                if (name != null && name.startsWith(".")) {
                    element = element.replace("android:name=\"" + name + "\"", "android:name=\"" + lib.pkg + name + "\"");
                    name = lib.pkg + name;
                }
                String key = m.group(1) + ":" + name;
                if (removed.contains(key)) continue;
                String earlier = appElements.get(key);
                if (earlier != null) {
                    appElements.put(key, mergeChildren(earlier, element));
                } else if (present.add(key)) {
                    appElements.put(key, element);
                }
            }
        }
        StringBuilder appChildren = new StringBuilder();
        for (String element : appElements.values()) appChildren.append("        ").append(element).append('\n');
        String merged = app.replaceAll("(?s)<([a-z-]+)\\b[^>]*tools:node=\"remove\"[^>]*?(/>|>.*?</\\1>)", "");
        int appOpen = merged.indexOf("<application");
        int appTagEnd = merged.indexOf('>', appOpen) + 1;
        merged = merged.substring(0, appOpen) + topChildren + "    " + merged.substring(appOpen, appTagEnd) + "\n"
                + appChildren + merged.substring(appTagEnd);
        merged = stripUnknownAndroidAttrs(merged.replaceAll("\\s+tools:[A-Za-z]+=\"[^\"]*\"", ""));
        Files.writeString(out, merged);
    }

    /** One component declared by several libraries (e.g. Firebase's registrars): their meta-data together. */
    static String mergeChildren(String earlier, String later) {
        int close = earlier.lastIndexOf("</");
        if (close < 0) return earlier;
        StringBuilder extra = new StringBuilder();
        Matcher m = Pattern.compile("<meta-data\\b[^>]*?/>", Pattern.DOTALL).matcher(later);
        while (m.find()) {
            String name = attr(m.group(), NAME);
            if (name == null || !earlier.contains("\"" + name + "\"")) extra.append(m.group()).append('\n');
        }
        return earlier.substring(0, close) + extra + earlier.substring(close);
    }

    static String attr(String element, Pattern p) {
        Matcher m = p.matcher(element);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- resources

    static Set<String> frameworkAttrs() throws IOException, InterruptedException {
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/([A-Za-z0-9_]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) attrs.add(m.group(1));
            }
        }
        p.waitFor();
        if (attrs.isEmpty()) throw new IllegalStateException("no attributes read from " + FRAMEWORK);
        return attrs;
    }

    static final Pattern QUALIFIED_API = Pattern.compile("-v(\\d+)$");

    static void stageRes(Path src, Path out) throws IOException {
        if (!Files.isDirectory(src)) { Files.createDirectories(out); return; }
        Map<String, String> macros = new HashMap<>();
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        try (Stream<Path> dirs = Files.list(src)) {
            for (Path dir : dirs.filter(Files::isDirectory).collect(Collectors.toList())) {
                String folder = dir.getFileName().toString();
                Matcher api = QUALIFIED_API.matcher(folder);
                if (api.find() && Integer.parseInt(api.group(1)) > MAX_API) continue;
                if (folder.contains("-b+")) continue;
                if (folder.equals("navigation") || folder.startsWith("navigation-"))
                    folder = folder.replaceFirst("^navigation", "xml");
                Path to = out.resolve(folder);
                Files.createDirectories(to);
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                        Path dest = to.resolve(f.getFileName());
                        if (f.toString().endsWith(".xml")) {
                            Files.writeString(dest, transform(Files.readString(f), macros, folder.startsWith("values")));
                        } else {
                            Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }

    static String transform(String xml, Map<String, String> macros, boolean values) {
        xml = xml.replace("@navigation/", "@xml/");
        if (values) {
            xml = xml.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            xml = xml.replaceAll("<attr name=\"android:lStar\"\\s*/>", "<attr name=\"android_lStar\" format=\"float\"/>");
            xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            xml = xml.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
            // attributes and style items of API levels above the framework's
            Matcher m = Pattern.compile("<attr name=\"android:([A-Za-z0-9_]+)\"\\s*(/>|>.*?</attr>)", Pattern.DOTALL).matcher(xml);
            xml = m.replaceAll(r -> frameworkAttrs.contains(r.group(1)) ? Matcher.quoteReplacement(r.group()) : "");
            m = Pattern.compile("<item name=\"android:([A-Za-z0-9_]+)\"[^>]*?(/>|>.*?</item>)", Pattern.DOTALL).matcher(xml);
            xml = m.replaceAll(r -> frameworkAttrs.contains(r.group(1)) ? Matcher.quoteReplacement(r.group()) : "");
        }
        for (int i = 0; i < 5 && xml.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(xml);
            xml = m.replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), "@null")));
        }
        xml = xml.replaceAll("\"@id/", "\"@+id/");
        return stripUnknownAndroidAttrs(xml);
    }

    static String stripUnknownAndroidAttrs(String xml) {
        Matcher m = Pattern.compile("\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"").matcher(xml);
        return m.replaceAll(r -> frameworkAttrs.contains(r.group(1)) ? Matcher.quoteReplacement(r.group()) : "");
    }

    // ---------------------------------------------------------------- R classes

    static void writeRClasses(List<Lib> libs, Path finalRTxt, Path outDir) throws IOException {
        Map<String, Map<String, String>> all = new TreeMap<>();   // type -> name -> line of R.txt
        for (String line : Files.readAllLines(finalRTxt)) {
            String[] parts = line.split(" ", 4);
            if (parts.length < 4) continue;
            all.computeIfAbsent(parts[1], k -> new TreeMap<>()).put(parts[2], line);
        }
        deleteTree(outDir);
        writeR(APP_PACKAGE, all, null, outDir, true);
        Set<String> done = new HashSet<>(Set.of(APP_PACKAGE));
        Map<String, Set<String>> wanted = new HashMap<>();
        for (Lib lib : libs) {
            if (lib.pkg == null || lib.rTxt == null) continue;
            Set<String> names = wanted.computeIfAbsent(lib.pkg, k -> new HashSet<>());
            for (String line : Files.readAllLines(lib.rTxt)) {
                String[] parts = line.split(" ", 4);
                if (parts.length >= 3) names.add(parts[1] + "/" + parts[2]);
            }
        }
        for (Map.Entry<String, Set<String>> e : wanted.entrySet())
            if (done.add(e.getKey())) writeR(e.getKey(), all, e.getValue(), outDir, false);
    }

    static void writeR(String pkg, Map<String, Map<String, String>> all, Set<String> only, Path outDir, boolean constants)
            throws IOException {
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Map<String, String>> type : all.entrySet()) {
            List<String> fields = new ArrayList<>();
            for (Map.Entry<String, String> e : type.getValue().entrySet()) {
                if (only != null && !only.contains(type.getKey() + "/" + e.getKey())) continue;
                String[] parts = e.getValue().split(" ", 4);
                String mod = constants && parts[0].equals("int") ? "public static final " : "public static ";
                String value = parts[0].equals("int[]") ? "new int[] " + parts[3] : parts[3];
                fields.add("    " + mod + parts[0] + " " + parts[2] + " = " + value + ";\n");
            }
            if (fields.isEmpty()) continue;
            sb.append("  public static final class ").append(type.getKey()).append(" {\n");
            fields.forEach(sb::append);
            sb.append("  }\n");
            if (type.getKey().equals("xml") && pkg.equals(APP_PACKAGE)) {
                // navigation graphs are staged as xml/ for aapt; the code names them R.navigation
                StringBuilder nav = new StringBuilder();
                for (String name : navigationGraphs())
                    if (type.getValue().containsKey(name))
                        nav.append("    public static final int ").append(name).append(" = ")
                                .append(type.getValue().get(name).split(" ", 4)[3]).append(";\n");
                if (nav.length() > 0) sb.append("  public static final class navigation {\n").append(nav).append("  }\n");
            }
        }
        sb.append("}\n");
        Path file = outDir.resolve(pkg.replace('.', '/') + "/R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, sb.toString());
    }

    static List<String> navigationGraphs() throws IOException {
        Path nav = base.resolve("src/main/res/navigation");
        if (!Files.isDirectory(nav)) return List.of();
        try (Stream<Path> s = Files.list(nav)) {
            return s.map(p -> p.getFileName().toString().replaceAll("\\.xml$", "")).collect(Collectors.toList());
        }
    }

    // ---------------------------------------------------------------- helpers

    static void run(List<String> cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 2)));
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
