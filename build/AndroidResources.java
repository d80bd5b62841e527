// Build step of the Maven build (exec-maven-plugin, generate-sources): puts the AARs' classes on the
// class paths, compiles the libraries' and the app's resources with Debian's aapt2 into the one
// resource apk that Robolectric loads, and writes the R classes of the app's and the libraries' packages.
// Needs nothing but the JDK and aapt2. Arguments: target folder, app package, the code's R packages,
// and the other names the code gives one type of R under (class=type, comma-separated).

import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidResources {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static Path target, android;

    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]).toAbsolutePath();
        String appPackage = args[1];
        List<String> rPackages = new ArrayList<>(List.of(args[2].split(",")));
        rPackages.add(0, appPackage);
        android = target.resolve("android");
        Files.createDirectories(android.resolve("flat"));

        List<Path> compileAars = readPaths(target.resolve("aars-compile.txt"));
        List<Path> testAars = readPaths(target.resolve("aars-test.txt"));
        testAars.removeAll(compileAars);
        List<Path> libDirs = new ArrayList<>();
        for (Path aar : compileAars) libDirs.add(extract(aar, target.resolve("classes")));
        for (Path aar : testAars) extract(aar, target.resolve("test-classes"));

        Path ext = androidExt(readPaths(target.resolve("android-all.txt")).get(0));

        List<Path> flats = new ArrayList<>();
        for (Path lib : libDirs) {
            Path res = lib.resolve("res");
            if (!Files.isDirectory(res) || isEmpty(res)) continue;
            if (lib.toString().contains("com.google.android.material")) res = inlineMacros(lib);
            Path flat = android.resolve("flat").resolve(lib.getParent().getParent().getFileName() + "_"
                    + lib.getParent().getFileName() + ".zip");
            if (!Files.exists(flat)) run("aapt2", "compile", "--dir", res.toString(), "-o", flat.toString());
            flats.add(flat);
        }
        Path appRes = Paths.get("src/main/res").toAbsolutePath();
        Path appFlat = android.resolve("flat/_app.zip");
        Files.deleteIfExists(appFlat);
        run("aapt2", "compile", "--dir", appRes.toString(), "-o", appFlat.toString());
        flats.add(appFlat);

        Path manifest = Paths.get("src/main/AndroidManifest.xml").toAbsolutePath();
        Path apk = android.resolve("resources.ap_");
        Path rTxt = android.resolve("R.txt");
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-o", apk.toString(), "--manifest",
                manifest.toString(), "-I", FRAMEWORK, "-I", ext.toString(), "--auto-add-overlay",
                "--min-sdk-version", "24", "--output-text-symbols", rTxt.toString()));
        for (Path f : flats) { link.add("-R"); link.add(f.toString()); }
        Path assets = Paths.get("src/main/assets").toAbsolutePath();
        if (Files.isDirectory(assets)) { link.add("-A"); link.add(assets.toString()); }
        run(link.toArray(new String[0]));

        writeRClasses(rTxt, appRes, rPackages, libDirs, args.length > 3 ? args[3] : "");

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=" + appPackage + "\n"
                + (Files.isDirectory(assets) ? "android_merged_assets=" + assets + "\n" : ""));
    }

    static List<Path> readPaths(Path file) throws IOException {
        String text = Files.exists(file) ? Files.readString(file).trim() : "";
        List<Path> out = new ArrayList<>();
        for (String p : text.split(File.pathSeparator)) if (!p.isEmpty()) out.add(Paths.get(p));
        Collections.sort(out);
        return out;
    }

    static boolean isEmpty(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) { return s.findAny().isEmpty(); }
    }

    /** Unpacks an AAR's jars into the class folder and its res, manifest and R.txt beside the build. */
    static Path extract(Path aar, Path classes) throws IOException {
        Path version = aar.getParent(), artifact = version.getParent();
        Path group = Paths.get(System.getProperty("user.home"), ".m2/repository").relativize(artifact.getParent());
        Path dir = android.resolve("aar").resolve(group.toString().replace(File.separatorChar, '.'))
                .resolve(artifact.getFileName()).resolve(version.getFileName());
        String stamp = aar + " " + Files.size(aar) + " " + Files.getLastModifiedTime(aar).toMillis() + " " + classes;
        Path stampFile = dir.resolve(".stamp");
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)) return dir;
        Files.createDirectories(dir);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            if (c.isDirectory() || c.getName().endsWith("module-info.class")) continue;
                            Path out = classes.resolve(c.getName());
                            Files.createDirectories(out.getParent());
                            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                } else if (name.startsWith("res/") || name.equals("AndroidManifest.xml") || name.equals("R.txt")) {
                    Path out = dir.resolve(name);
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                }
            }
        }
        Files.writeString(stampFile, stamp);
        return dir;
    }

    /** aapt2 10 has no macro type: put each macro's value where it is referenced. */
    static Path inlineMacros(Path lib) throws IOException {
        Path out = lib.resolve("res-inlined");
        if (Files.isDirectory(out)) return out;
        Path res = lib.resolve("res");
        Map<String, String> macros = new HashMap<>();
        Pattern def = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
        Path values = res.resolve("values/values.xml");
        for (String line : Files.readAllLines(values)) {
            Matcher m = def.matcher(line);
            if (m.matches()) macros.put(m.group(1), m.group(2));
        }
        Pattern use = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path o = out.resolve(res.relativize(f).toString());
                Files.createDirectories(o.getParent());
                if (!f.toString().endsWith(".xml")) { Files.copy(f, o); continue; }
                StringBuilder sb = new StringBuilder();
                for (String line : Files.readAllLines(f)) {
                    if (def.matcher(line).matches()) continue;
                    sb.append(use.matcher(line).replaceAll(m -> Matcher.quoteReplacement(macros.get(m.group(1))))).append('\n');
                }
                Files.writeString(o, sb);
            }
        }
        return out;
    }

    /** A package "android" holding the public symbols of API 30-35 that framework-res.apk (API 29) lacks. */
    static Path androidExt(Path androidAll) throws Exception {
        Path apk = android.resolve("android-ext.apk");
        if (Files.exists(apk)) return apk;
        Map<String, Integer> known = new HashMap<>();
        Map<String, Map<Integer, Integer>> typeBytes = new HashMap<>();
        Pattern line = Pattern.compile("\\s*resource 0x([0-9a-f]{8}) ([a-z]+)/(\\S+).*");
        for (String l : output("aapt2", "dump", "resources", FRAMEWORK).split("\n")) {
            Matcher m = line.matcher(l);
            if (!m.matches()) continue;
            int id = Integer.parseUnsignedInt(m.group(1), 16);
            known.put(m.group(2) + "/" + m.group(3), id);
            typeBytes.computeIfAbsent(m.group(2), k -> new HashMap<>()).merge((id >> 16) & 0xff, 1, Integer::sum);
        }
        Path dir = android.resolve("android-ext");
        Files.createDirectories(dir.resolve("res/values"));
        StringBuilder values = new StringBuilder("<resources>\n"), pub = new StringBuilder("<resources>\n");
        Map<String, Integer> extType = new HashMap<>();
        try (URLClassLoader loader = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, ClassLoader.getPlatformClassLoader())) {
            for (String type : List.of("attr", "color", "string", "id", "bool", "dimen", "array", "drawable", "integer")) {
                Class<?> c;
                try { c = Class.forName("android.R$" + type, true, loader); } catch (ClassNotFoundException e) { continue; }
                for (java.lang.reflect.Field f : c.getFields()) {
                    if (f.getType() != int.class) continue;
                    String name = f.getName();
                    int id = f.getInt(null);
                    if (known.containsKey(type + "/" + name)) continue;
                    int tb = (id >> 16) & 0xff;
                    Map<Integer, Integer> counts = typeBytes.get(type);
                    int expected = counts == null ? extType.computeIfAbsent(type, k -> tb)
                            : Collections.max(counts.entrySet(), Map.Entry.comparingByValue()).getKey();
                    if (tb != expected) continue;
                    String decl = switch (type) {
                        case "attr" -> "<attr name=\"" + name + "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>";
                        case "color" -> "<color name=\"" + name + "\">#ff000000</color>";
                        case "string" -> "<string name=\"" + name + "\">" + name + "</string>";
                        case "bool" -> "<bool name=\"" + name + "\">false</bool>";
                        case "dimen" -> "<dimen name=\"" + name + "\">0dp</dimen>";
                        case "integer" -> "<integer name=\"" + name + "\">0</integer>";
                        case "array" -> "<array name=\"" + name + "\"/>";
                        case "drawable" -> "<drawable name=\"" + name + "\">#00000000</drawable>";
                        case "id" -> "<item type=\"id\" name=\"" + name + "\"/>";
                        default -> null;
                    };
                    if (decl == null) continue;
                    String resName = name;
                    values.append("  ").append(decl).append('\n');
                    pub.append("  <public type=\"").append(type).append("\" name=\"").append(resName)
                            .append("\" id=\"0x").append(String.format("%08x", id)).append("\"/>\n");
                }
            }
        }
        Files.writeString(dir.resolve("res/values/values.xml"), values + "</resources>\n");
        Files.writeString(dir.resolve("res/values/public.xml"), pub + "</resources>\n");
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Path flat = dir.resolve("flat.zip");
        run("aapt2", "compile", "--dir", dir.resolve("res").toString(), "-o", flat.toString());
        run("aapt2", "link", "-x", "--allow-reserved-package-id", "-o", apk.toString(), "--manifest",
                dir.resolve("AndroidManifest.xml").toString(), flat.toString());
        return apk;
    }

    record Sym(String kind, String type, String name, String value) {}

    static List<Sym> readR(Path rTxt) throws IOException {
        List<Sym> out = new ArrayList<>();
        for (String l : Files.readAllLines(rTxt)) {
            String[] p = l.split(" ", 4);
            if (p.length == 4) out.add(new Sym(p[0], p[1], p[2], p[3]));
        }
        return out;
    }

    /** The code's R packages hold the app's own resources; each library's R holds what its R.txt names. */
    static void writeRClasses(Path rTxt, Path appRes, List<String> rPackages, List<Path> libDirs, String aliases) throws IOException {
        List<Sym> all = readR(rTxt);
        Map<String, Sym> byKey = new LinkedHashMap<>();
        for (Sym s : all) byKey.put(s.type + "/" + s.name, s);
        Set<String> own = appNames(appRes);
        List<Sym> app = new ArrayList<>();
        for (Sym s : all) {
            String base = s.type.equals("styleable") && s.kind.equals("int") ? s.name.replaceFirst("_.*", "") : s.name;
            if (own.contains(base) || own.contains(s.name)) app.add(s);
        }
        Path gen = target.resolve("generated-sources/r");
        Set<String> written = new HashSet<>();
        for (String pkg : rPackages) { writeR(gen, pkg, app); written.add(pkg); }
        for (String alias : aliases.split(",")) {
            if (alias.isBlank()) continue;
            String[] a = alias.trim().split("=");
            List<Sym> ofType = app.stream().filter(s -> s.type.equals(a[1])).collect(Collectors.toList());
            int dot = a[0].lastIndexOf('.');
            writeClass(gen, a[0].substring(0, dot), a[0].substring(dot + 1), ofType);
        }
        for (Path lib : libDirs) {
            Path libR = lib.resolve("R.txt"), man = lib.resolve("AndroidManifest.xml");
            if (!Files.exists(libR) || !Files.exists(man)) continue;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(man));
            if (!m.find() || !written.add(m.group(1))) continue;
            List<Sym> syms = new ArrayList<>();
            for (Sym s : readR(libR)) {
                Sym fin = byKey.get(s.type + "/" + s.name);
                if (fin != null && fin.kind.equals(s.kind)) syms.add(fin);
            }
            if (!syms.isEmpty()) writeR(gen, m.group(1), syms);
        }
    }

    /** Names that src/main/res declares: file names, values' name attributes and new ids. */
    static Set<String> appNames(Path res) throws IOException {
        Set<String> names = new HashSet<>();
        if (!Files.isDirectory(res)) return names;
        Pattern attr = Pattern.compile("name=\"([^\"]+)\"|@\\+id/([A-Za-z0-9_.]+)");
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String file = f.getFileName().toString();
                names.add(file.substring(0, file.indexOf('.') < 0 ? file.length() : file.indexOf('.')));
                if (!file.endsWith(".xml")) continue;
                boolean values = f.getParent().getFileName().toString().startsWith("values");
                Matcher m = attr.matcher(Files.readString(f));
                while (m.find()) {
                    if (m.group(2) != null) names.add(m.group(2).replace('.', '_'));
                    else if (values) names.add(m.group(1).replace('.', '_').replace(':', '_'));
                }
            }
        }
        return names;
    }

    /** R's fields of one type under the name the code gives them. */
    static void writeClass(Path gen, String pkg, String name, List<Sym> syms) throws IOException {
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class " + name + " {\n");
        for (Sym s : syms) sb.append("  public static final int ").append(s.name).append(" = ").append(s.value).append(";\n");
        write(gen.resolve(pkg.replace('.', '/')).resolve(name + ".java"), sb.append("}\n"));
    }

    static void write(Path out, StringBuilder sb) throws IOException {
        Files.createDirectories(out.getParent());
        if (!Files.exists(out) || !Files.readString(out).contentEquals(sb)) Files.writeString(out, sb);
    }

    static void writeR(Path gen, String pkg, List<Sym> syms) throws IOException {
        Map<String, List<Sym>> byType = new TreeMap<>();
        for (Sym s : syms) byType.computeIfAbsent(s.type, k -> new ArrayList<>()).add(s);
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, List<Sym>> e : byType.entrySet()) {
            sb.append("  public static final class ").append(e.getKey()).append(" {\n");
            for (Sym s : e.getValue()) {
                String value = s.kind.equals("int[]") ? s.value.replace(" }", "}").replace("{ ", "{") : s.value;
                sb.append("    public static final ").append(s.kind).append(' ').append(s.name).append(" = ")
                        .append(value).append(";\n");
            }
            sb.append("  }\n");
        }
        sb.append("}\n");
        write(gen.resolve(pkg.replace('.', '/')).resolve("R.java"), sb);
    }

    static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            System.err.println(out);
            String line = String.join(" ", cmd);
            throw new IllegalStateException("failed: " + line.substring(0, Math.min(line.length(), 200)));
        }
    }

    static String output(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }
}
