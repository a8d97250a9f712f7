/*
 * Copies the .class files from each AAR's inner classes.jar under target/aars into target/classes.
 * It then runs aapt to generate R sources into target/generated-sources/r and to package resources
 * into target/resources.ap_. args[0] is the project base directory, and args[1] is handed to aapt
 * as -I. AARs are handled in listing order, so a class name found in more than one AAR is
 * overwritten by the later one.
 */
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/** Build step: puts each AAR's classes on the class path and runs aapt on the manifest, res and assets. */
public class Android {
    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]), target = base.resolve("target"), classes = target.resolve("classes");
        // listFiles returns null when the aars directory is missing, and the loop treats that as
        // no AARs.
        File[] aars = target.resolve("aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        for (File aar : aars == null ? new File[0] : aars) {
            try (ZipFile zip = new ZipFile(aar)) {
                ZipEntry jar = zip.getEntry("classes.jar");
                // An AAR without a classes.jar contributes nothing and is skipped.
                if (jar == null) continue;
                try (ZipInputStream in = new ZipInputStream(zip.getInputStream(jar))) {
                    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                        if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
                        Path out = classes.resolve(e.getName());
                        Files.createDirectories(out.getParent());
                        // Copies only the current entry's bytes, because ZipInputStream reports
                        // end of stream at the end of each entry.
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-J", gen.toString(), "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString(), "-I", args[1],
                "-F", target.resolve("resources.ap_").toString(), "--extra-packages", "com.torvizo.sdk"));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO shows aapt's output on this console, and a non-zero exit stops the build with
        // an exception.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }
}
