/*
 * main takes the target directory and a comma-separated list of names to jetify, then handles each
 * aars.txt entry in order. Each AAR is optionally rewritten by Jetifier into target/jetified,
 * unpacked by unzip into target/aar/<name>, and its jars are unzipped into one shared classes
 * tree. fixRes then rewrites that AAR's res XML in place, and read loads every text file as UTF-8.
 * Because every copy replaces existing files, a class from a later entry overwrites a same-named
 * class from an earlier one.
 */
package build;

import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks the AARs named in target/aars.txt (in resource priority order): jetifies the listed ones, merges every
 * classes.jar and libs/*.jar into target/classes, makes their res readable for aapt v1, and writes
 * target/aapt-res.txt (res folders, one a line) and target/aapt-packages.txt (packages that need an R class).
 */
public class AarTool {

    public static void main(String[] args) throws Exception {
        File target = new File(args[0]);
        Set<String> jetify = new LinkedHashSet<>(Arrays.asList(args[1].split(",")));
        File classes = new File(target, "classes");
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        // aars.txt is read as one string and split on the platform path separator (':' on Unix,
        // ';' on Windows), not on newlines; trimming also drops a trailing newline, and blank
        // pieces are skipped.
        for (String line : read(new File(target, "aars.txt").toPath()).split(File.pathSeparator)) {
            if (line.trim().isEmpty()) continue;
            File aar = new File(line.trim());
            String name = aar.getName().replaceAll("\\.aar$", "");
            // The test uses the file name with .aar and any trailing version removed (a dash, a
            // digit, then digits and dots). For example, appcompat-1.2.0.aar is looked up as
            // appcompat.
            if (jetify.contains(name.replaceAll("-[0-9][0-9.]*$", ""))) {
                File out = new File(target, "jetified/" + aar.getName());
                out.getParentFile().mkdirs();
                // Jetifier runs with its default config on a single input-to-output mapping, and
                // the unpacking below then reads the jetified file instead of the original.
                Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
                        .transform2(Collections.singleton(new FileMapping(aar, out)), true, false);
                aar = out;
            }
            // The unpack folder keeps the version in its name, so two versions of one library land
            // in separate folders.
            File dir = new File(target, "aar/" + name);
            unzip(aar, dir, null);
            // META-INF entries are dropped from the merged classes, except .kotlin_module files,
            // which are kept.
            unzip(new File(dir, "classes.jar"), classes, "META-INF/");
            File[] libs = new File(dir, "libs").listFiles();
            if (libs != null) for (File lib : libs) if (lib.getName().endsWith(".jar")) unzip(lib, classes, "META-INF/");
            File res = new File(dir, "res");
            // Only a non-empty res folder is fixed and listed. The list follows the aars.txt
            // order, so the output keeps its priority order.
            if (res.isDirectory() && res.list().length > 0) {
                fixRes(res.toPath());
                resDirs.add(res.getAbsolutePath());
            }
            File rTxt = new File(dir, "R.txt");
            // length() is 0 for a missing file as well as an empty one, so only AARs with symbols
            // add their manifest package. The regex takes the first package attribute it finds,
            // and the LinkedHashSet drops duplicates while keeping first-seen order.
            if (rTxt.length() > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(new File(dir, "AndroidManifest.xml").toPath()));
                if (m.find()) packages.add(m.group(1));
            }
        }
        Files.write(new File(target, "aapt-res.txt").toPath(), resDirs);
        // All packages go on a single line, joined with ':'.
        Files.write(new File(target, "aapt-packages.txt").toPath(), Collections.singletonList(String.join(":", packages)));
    }

    /**
     * Copies each file entry of zip under to, creating parent folders and replacing existing
     * files. A path that is not a file is ignored, so an AAR without classes.jar passes through. A
     * null skipPrefix keeps every entry.
     */
    private static void unzip(File zip, File to, String skipPrefix) throws IOException {
        if (!zip.isFile()) return;
        try (ZipFile z = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = z.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                if (e.isDirectory() || (skipPrefix != null && e.getName().startsWith(skipPrefix)
                        && !e.getName().endsWith(".kotlin_module"))) continue;
                File f = new File(to, e.getName());
                f.getParentFile().mkdirs();
                try (InputStream in = z.getInputStream(e)) {
                    Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** The fix-ups aapt v1 needs: id items, no format on android: attrs in styleables, "@id/" as "@+id/". */
    private static void fixRes(Path res) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            // Every .xml under res is visited: files in values folders get the values fix-ups, and
            // all others get only the @id/ rewrite.
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".xml"))::iterator) {
                String s = read(p), t;
                // Only the prefix is tested, so qualified folders such as values-v21 count too.
                if (p.getParent().getFileName().toString().startsWith("values")) {
                    // For example, <id name="x"/> becomes <item type="id" name="x"/>, and <attr
                    // name="android:text" format="string"/> becomes <attr name="android:text"/>
                    // whichever of the two attributes comes first.
                    t = s.replaceAll("<id name=", "<item type=\"id\" name=")
                            .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                            .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
                } else {
                    t = s.replace("\"@id/", "\"@+id/");
                }
                // A file is written back only when some replacement changed it.
                if (!t.equals(s)) Files.write(p, t.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }
}
