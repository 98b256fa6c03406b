import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build steps that Maven runs before the compilers (with `java AndroidBuild.java`).
 * unpack <target>: unpacks the AARs that Maven copied to target/aars into target/aar/<name>, and
 * the classes of their jars into target/classes.
 * resources <target> <src/main> <framework-res.apk> <unpacked AARs>: has Debian's aapt compile the
 * app's resources with the libraries' into the app's R classes and target/resources.ap_, adds the
 * assets to it, writes a slim R class for each library from its own R.txt with the app's final
 * ids, and tells Robolectric where the manifest, resources and assets are.
 */
public class AndroidBuild {

    /**
     * args[0] picks the step and args[1] is the target directory. Any step other than unpack runs
     * resources, which also reads args[2] to args[4].
     */
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[1]).toAbsolutePath().normalize();
        if (args[0].equals("unpack")) {
            unpack(target);
        } else {
            resources(target, Paths.get(args[2]).toAbsolutePath().normalize(), args[3], Paths.get(args[4]).toAbsolutePath().normalize());
        }
    }

    /**
     * Each AAR is unpacked only once. An existing target/aar/<name> counts as done, which also
     * keeps the copies in unzip from failing on files already there.
     */
    static void unpack(Path target) throws IOException {
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);
        try (Stream<Path> files = Files.list(target.resolve("aars"))) {
            for (Path aar : (Iterable<Path>) files::iterator) {
                // For example, foo.aar goes to target/aar/foo.
                Path dir = target.resolve("aar").resolve(aar.getFileName().toString().replace(".aar", ""));
                if (!Files.isDirectory(dir)) {
                    unzip(Files.newInputStream(aar), dir, classes);
                    // The rewrite is done here, so the resources step hands aapt the fixed files.
                    fixResources(dir.resolve("res"));
                }
            }
        }
    }

    static void resources(Path target, Path main, String frameworkRes, Path aars) throws Exception {
        Path rDir = target.resolve("generated-sources/r");
        List<Path> libraries;
        try (Stream<Path> dirs = Files.list(aars)) {
            // Sorted, so the libraries' -S order, and with it which library wins a clash, is the
            // same on every run.
            libraries = dirs.sorted().collect(Collectors.toList());
        }

        // Debian's framework-res.apk predates API 31: a tiny framework package adds android:lStar.
        Path lStar = target.resolve("lstar");
        Files.createDirectories(lStar.resolve("res/values"));
        Files.writeString(lStar.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>");
        Files.writeString(lStar.resolve("res/values/attrs.xml"), "<resources><attr name=\"lStar\" format=\"float\"/>"
                + "<public type=\"attr\" name=\"lStar\" id=\"0x01010647\"/></resources>");
        // Built first, because the app's run below takes this apk as a second -I so that
        // android:lStar resolves.
        run(List.of("aapt", "package", "-x", "-f", "-M", lStar + "/AndroidManifest.xml", "-S", lStar + "/res",
                "-F", lStar + ".apk"));

        // The app's resources come first, so its own values win over the libraries'.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", main + "/AndroidManifest.xml", "-I", frameworkRes, "-I", lStar + ".apk", "-J", rDir.toString(),
                "-F", target + "/resources.ap_", "--extra-packages", "com.evvalio.pifu.god",
                "--output-text-symbols", target.toString(), "-S", main + "/res"));
        // Each library's res follows the app's as an overlay, and --auto-add-overlay above lets it
        // add resources the app lacks.
        for (Path library : libraries) {
            if (Files.isDirectory(library.resolve("res"))) {
                aapt.add("-S");
                aapt.add(library.resolve("res").toString());
            }
        }
        Files.createDirectories(rDir);
        run(aapt);
        // Robolectric reads the assets from the apk; aapt itself refuses names that are not ASCII.
        Path assets = main.resolve("assets");
        // The apk is opened as a zip file system, and the copied entries reach the file when it
        // closes at the end of the try. A missing assets folder fails the walk, and an asset
        // already in the apk fails its copy.
        try (FileSystem apk = FileSystems.newFileSystem(target.resolve("resources.ap_"), (ClassLoader) null);
             Stream<Path> files = Files.walk(assets)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path entry = apk.getPath("assets", assets.relativize(file).toString());
                Files.createDirectories(entry.getParent());
                Files.copy(file, entry);
            }
        }

        // The key is "type name" and the value is the whole line: "int id title 0x7f0a0012" gives
        // the key "id title". Splitting into at most four parts keeps an int[] value such as "{
        // 0x7f010001, 0x7f010002 }" whole.
        Map<String, String[]> ids = new LinkedHashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            ids.put(parts[1] + " " + parts[2], parts);
        }
        // Apart from the app's R: the Kotlin compiler only needs the app's, and javac compiles these.
        for (Path library : libraries) {
            writeLibraryR(library, ids, target.resolve("generated-sources/library-r"));
        }

        // Robolectric looks this file up on the test classpath, which target/classes is part of.
        Path config = target.resolve("classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + main + "/AndroidManifest.xml\n"
                + "android_merged_assets=" + main + "/assets\n"
                + "android_resource_apk=" + target + "/resources.ap_\n"
                + "android_custom_package=com.daren.mc.scree\n");
    }

    /** Extracts the AAR into dir, and the classes of its jars into classes. */
    static void unzip(InputStream in, Path dir, Path classes) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                String name = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }
                if (name.endsWith(".jar")) {
                    // A nested jar is read straight from the AAR's stream, and NonClosing keeps
                    // the inner reader's close from ending the outer one. dir is null, so only its
                    // classes are kept, and the jar itself is never written to dir.
                    unzip(new NonClosing(zip), null, classes);
                } else if (dir == null) {
                    // Signatures, versioned entries under META-INF and module-info stay out of the
                    // shared classes folder.
                    if (name.endsWith(".class") && !name.startsWith("META-INF/") && !name.equals("module-info.class")) {
                        Path out = classes.resolve(name);
                        Files.createDirectories(out.getParent());
                        // The same class may come from several jars or AARs, and the last one read
                        // wins.
                        Files.copy(zip, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    }
                } else {
                    Path out = dir.resolve(name);
                    Files.createDirectories(out.getParent());
                    // No replace option: unpack only gets here when dir did not exist yet.
                    Files.copy(zip, out);
                }
            }
        }
    }

    /** Rewrites the few forms of the libraries' resources that Debian's aapt rejects. */
    static void fixResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) {
            return;
        }
        try (Stream<Path> files = Files.walk(res)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".xml"))::iterator) {
                String folder = file.getParent().getFileName().toString();
                String text = Files.readString(file);
                String fixed = text;
                if (folder.startsWith("values")) {
                    // <id name="x"/> becomes <item type="id" name="x"/>, and android: attributes
                    // lose their format in either attribute order.
                    fixed = fixed.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                            .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
                } else if (folder.startsWith("layout") || folder.startsWith("xml") || folder.startsWith("menu")) {
                    // A reference @id/x becomes @+id/x, so an id first named in a reference is
                    // also declared.
                    fixed = fixed.replace("=\"@id/", "=\"@+id/");
                }
                if (!fixed.equals(text)) {
                    Files.writeString(file, fixed);
                }
            }
        }
    }

    /** A library's R holds the names of its own R.txt with the values aapt gave the app. */
    static void writeLibraryR(Path library, Map<String, String[]> ids, Path rDir) throws IOException {
        Path symbols = library.resolve("R.txt");
        Path manifest = library.resolve("AndroidManifest.xml");
        // A library without R.txt or a manifest gets no R.
        if (!Files.exists(symbols) || !Files.exists(manifest)) {
            return;
        }
        Matcher matcher = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        // androidx.cardview.R ships with the project's sources.
        if (!matcher.find() || matcher.group(1).equals("androidx.cardview")) {
            return;
        }
        String pkg = matcher.group(1);
        // Kept in name order, so the nested classes come out the same on every run.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(symbols, StandardCharsets.UTF_8)) {
            String[] parts = line.split(" ", 4);
            // Only lines with all four parts and a match in the app's R.txt make a field. The type
            // and value come from the app's line, so an int[] value lands as an array initializer.
            String[] app = parts.length == 4 ? ids.get(parts[1] + " " + parts[2]) : null;
            if (app != null) {
                types.computeIfAbsent(parts[1], t -> new StringBuilder()).append("        public static ")
                        .append(app[0]).append(' ').append(app[2]).append(" = ").append(app[3]).append(";\n");
            }
        }
        // A library with no matching symbol gets no R.java at all.
        if (types.isEmpty()) {
            return;
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((type, fields) -> java.append("    public static final class ").append(type).append(" {\n")
                .append(fields).append("    }\n"));
        Path out = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, java.append("}\n"));
    }

    /** Runs the command; its output is shown only when it fails. */
    static void run(List<String> command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor, so a chatty command cannot stall on a full pipe.
        // stderr is merged in, so one read covers both.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            System.err.print(output);
            // The command is named by its first three words, such as "aapt package -f". Every call
            // here passes at least three.
            throw new IllegalStateException("failed: " + String.join(" ", command.subList(0, 3)));
        }
    }

    /** Lets a nested jar be read from the AAR's stream without closing it. */
    static class NonClosing extends java.io.FilterInputStream {
        NonClosing(InputStream in) {
            super(in);
        }

        @Override
        public void close() {
        }
    }
}
