/*
 * Generates one R.java per library package from the R.txt files inside the AARs under AAR_DIR,
 * with ids shared across all libraries. main reads each AAR's manifest package and R.txt lines and
 * gathers the non-styleable names per resource type. It then fills a single id table, taking the
 * app's R.txt ids first and numbering the rest, and calls write once per package. main must fill
 * APP_STYLEABLES before the first write call, because write reads it.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step: writes the R class of each AAR's package from the R.txt it ships, so that the libraries' own
 * R references resolve. Debian's aapt cannot compile the newer AAR resources: a name the app's own resources
 * define (the app's R.txt) takes the app's id, as in an Android build; the others live in package 0x7e.
 * Usage: java tools/LibraryR.java AAR_DIR OUT_DIR APP_R_TXT
 */
public class LibraryR {

    /**
     * Only the first package attribute in the manifest text counts; an AAR with no match, or
     * missing R.txt or manifest, is skipped entirely.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    /** The app's own styleables (arrays and indices), which the libraries' R classes take where they exist. */
    private static final Map<String, String> APP_STYLEABLES = new TreeMap<>();

    public static void main(String[] args) throws IOException {
        Path out = Path.of(args[1]);
        Map<String, List<String>> libraries = new TreeMap<>();
        Map<String, TreeSet<String>> names = new TreeMap<>();
        List<Path> aars;
        try (Stream<Path> files = Files.walk(Path.of(args[0]))) {
            // The paths are sorted, so AARs that declare the same package append their lines in
            // path order and the output is repeatable.
            aars = files.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        for (Path aar : aars) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry rtxt = zip.getEntry("R.txt");
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                if (rtxt == null || manifest == null) {
                    continue;
                }
                Matcher m = PACKAGE.matcher(read(zip, manifest));
                if (!m.find()) {
                    continue;
                }
                List<String> lines = read(zip, rtxt).lines().filter(l -> !l.isBlank()).toList();
                // Several AARs with one package merge into a single R class.
                libraries.computeIfAbsent(m.group(1), k -> new ArrayList<>()).addAll(lines);
                for (String line : lines) {
                    String[] f = line.split(" ");
                    // R.txt lines read "type-kind type name value"; styleable ints are array
                    // indices, not ids, and int[] lines are arrays, so both stay out of the
                    // numbering.
                    if (f[0].equals("int") && !f[1].equals("styleable")) {
                        names.computeIfAbsent(f[1], k -> new TreeSet<>()).add(f[2]);
                    }
                }
            }
        }
        // One id per (type, name) across all libraries; the app's own ids first.
        Map<String, Integer> ids = new TreeMap<>();
        for (String line : Files.readAllLines(Path.of(args[2]))) {
            // The limit of 4 keeps an array value such as "{ 0x1, 0x2 }" whole in f[3] despite its
            // spaces.
            String[] f = line.split(" ", 4);
            if (f[1].equals("styleable")) {
                APP_STYLEABLES.put(f[2], f[3].trim());
            } else if (f[0].equals("int")) {
                // Integer.decode accepts the 0x prefix that R.txt values use.
                ids.put(f[1] + "/" + f[2], Integer.decode(f[3]));
            }
        }
        int type = 1;
        for (Map.Entry<String, TreeSet<String>> e : names.entrySet()) {
            int entry = 0;
            for (String name : e.getValue()) {
                // Types and names are sorted, so if the types are attr and drawable, drawable is
                // type 2 and its third name is 0x7e020002. The entry counter also advances for
                // names the app already owns, leaving a gap in the numbers.
                ids.putIfAbsent(e.getKey() + "/" + name, 0x7e000000 | (type << 16) | entry++);
            }
            type++;
        }
        for (Map.Entry<String, List<String>> lib : libraries.entrySet()) {
            write(out, lib.getKey(), lib.getValue(), ids);
        }
    }

    private static void write(Path out, String pkg, List<String> lines, Map<String, Integer> ids) throws IOException {
        Map<String, Map<String, String>> classes = new TreeMap<>();
        Map<String, Map<Integer, String>> styleableAttrs = new LinkedHashMap<>();
        TreeSet<String> arrays = new TreeSet<>();
        for (String line : lines) {
            String[] f = line.split(" ", 4);
            // This first pass collects array names, so the next pass can match each index field to
            // its array.
            if (f[1].equals("styleable") && f[0].equals("int[]")) {
                arrays.add(f[2]);
            }
        }
        for (String line : lines) {
            String[] f = line.split(" ", 4);
            if (f[1].equals("styleable") && f[0].equals("int")) {
                classes.computeIfAbsent("styleable", k -> new TreeMap<>()).put(f[2], f[3]);
                String owner = "";
                for (String a : arrays) {
                    // The longest prefix wins because one array name can start another:
                    // View_Layout_gravity belongs to View_Layout, not View. An index matching no
                    // array falls under "".
                    if (f[2].startsWith(a + "_") && a.length() > owner.length()) {
                        owner = a;
                    }
                }
                styleableAttrs.computeIfAbsent(owner, k -> new TreeMap<>())
                        .put(Integer.parseInt(f[3].trim()), f[2]);
            }
        }
        for (String line : lines) {
            String[] f = line.split(" ", 4);
            if (f[1].equals("styleable") && f[0].equals("int[]")) {
                String[] values = f[3].replaceAll("[{}\\s]", "").split(",");
                StringBuilder array = new StringBuilder("{ ");
                Map<Integer, String> attrs = styleableAttrs.getOrDefault(f[2], Map.of());
                // An empty array "{}" strips to one empty string, so this check writes "{  }"
                // instead of failing to decode "".
                for (int i = 0; i < values.length && !values[0].isEmpty(); i++) {
                    String value = values[i];
                    String field = attrs.get(i);
                    // A zero in a library array is replaced by the id of the attr named by the
                    // index field's suffix; an attr with no known id stays 0.
                    if (Integer.decode(value) == 0 && field != null) {
                        String attr = field.substring(f[2].length() + 1);
                        value = String.format("0x%08x", ids.getOrDefault("attr/" + attr, 0));
                    }
                    array.append(i == 0 ? "" : ", ").append(value);
                }
                classes.computeIfAbsent("styleable", k -> new TreeMap<>()).put(f[2], array.append(" }").toString());
            } else if (!f[1].equals("styleable")) {
                classes.computeIfAbsent(f[1], k -> new TreeMap<>())
                        .put(f[2], String.format("0x%08x", ids.get(f[1] + "/" + f[2])));
            }
        }
        // A styleable the app defines replaces the library's own, both array and indices, so they
        // agree with the app's compiled attributes.
        Map<String, String> styleables = classes.get("styleable");
        if (styleables != null) {
            styleables.replaceAll((name, value) -> APP_STYLEABLES.getOrDefault(name, value));
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Map<String, String>> c : classes.entrySet()) {
            java.append("    public static final class ").append(c.getKey()).append(" {\n");
            for (Map.Entry<String, String> e : c.getValue().entrySet()) {
                // Only array values start with a brace, so the brace picks the field type.
                String kind = e.getValue().startsWith("{") ? "int[]" : "int";
                java.append("        public static final ").append(kind).append(' ').append(e.getKey())
                        .append(" = ").append(e.getValue()).append(";\n");
            }
            java.append("    }\n");
        }
        // The file lands in the directory path built from the package name, as javac expects.
        Path file = out.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, java.append("}\n").toString());
    }

    private static String read(ZipFile zip, ZipEntry entry) throws IOException {
        try (InputStream in = zip.getInputStream(entry)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole entry is read into memory and decoded as UTF-8.
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }
}
