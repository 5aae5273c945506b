/*
 * Exercises the updater end to end, along with its file helpers. The end-to-end tests build an
 * install folder and an update folder under a temporary directory and run Updater.main in a child
 * JVM through Run, which closes each dialog and prints its title. They then check the output,
 * files, config and shortcuts. The other tests call UpdaterUtils directly for properties, deletion
 * and zip extraction.
 */
package biz.nordator;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdaterTest {

    @TempDir
    Path tmp;

    /**
     * Runs Updater.main in its own JVM (it ends with System.exit) and closes each dialog it shows,
     * one tick after it is first seen: a modal dialog shown off the event thread and closed before
     * it waits is never left.
     */
    static final class Run {
        public static void main(String[] args) {
            java.util.Set<Window> seen = new java.util.HashSet<>();
            // Runs every 200 ms on the event thread: a dialog's first sighting only records it,
            // and on the next tick its title is printed for the parent test and the dialog is
            // disposed.
            new Timer(200, e -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog d && d.isShowing() && !seen.add(d)) {
                        System.out.println("DIALOG " + d.getTitle());
                        d.dispose();
                    }
                }
            }).start();
            Updater.main(args);
        }
    }

    private String runUpdater(String... args) throws Exception {
        // Both user.home and HOME point into the temporary folder, so shortcuts and settings land
        // there.
        Path home = Files.createDirectories(tmp.resolve("home"));
        List<String> command = new java.util.ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + home, "-Dstdout.encoding=UTF-8",
                "-cp", System.getProperty("java.class.path"), Run.class.getName()));
        command.addAll(List.of(args));
        Path out = tmp.resolve("out.txt");
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out.toFile());
        builder.environment().put("HOME", home.toString());
        Process process = builder.start();
        boolean exited = process.waitFor(60, TimeUnit.SECONDS);
        // Killing the process after the wait ends a hung child; the exit check comes before
        // exitValue, which throws while the process still runs.
        process.destroyForcibly();
        String output = Files.readString(out);
        assertTrue(exited, output);
        assertEquals(0, process.exitValue(), output);
        return output;
    }

    private static Path write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        return Files.writeString(file, text);
    }

    @Test
    void updatesInstallFolder() throws Exception {
        Path app = tmp.resolve("app");
        // The zip beside the update root, named after it, is expected to be deleted along with the
        // root.
        Path root = tmp.resolve("rdb=2.0");
        Path logs = Files.createDirectories(tmp.resolve("logs"));
        write(app.resolve("lib/app.jar"), "old");
        write(app.resolve("lib/gone.jar"), "old");
        write(app.resolve("unins000.dat"), "keep");
        // The app's own launcher.conf, not the update's copy, is the one that ends up edited.
        write(app.resolve("config/launcher.conf"), "app.settings.directory=$HOME/.redexpert\n-Xmx1g\n");
        write(app.resolve("java/bin/java"), "jvm");
        write(root.resolve("lib/app.jar"), "new");
        write(root.resolve("bin/RDBExpert"), "new");
        write(root.resolve("unins000.dat"), "new");
        write(root.resolve("config/launcher.conf"), "new");
        write(root.resolve("install.sh"), "new");
        Path zip = write(tmp.resolve("rdb=2.0.zip"), "zip");
        // An old desktop shortcut pointing at the app's bin folder, which the update is expected
        // to replace.
        Path shortcuts = tmp.resolve("home/.local/share/applications");
        write(shortcuts.resolve("RedExpert.desktop"),
                "[Desktop Entry]\nName=RedExpert\nExec=/old/RedExpert\nPath=" + app.resolve("bin") + "\n");

        String output = runUpdater("-root=" + root, "-app=" + app, "-version=2.0", "-launch=false",
                "-log=" + logs, "-locale=ru");

        // With -locale=ru, the completion dialog has a Russian title.
        assertTrue(output.contains("DIALOG Обновление RDBExpert завершено"), output);
        assertEquals("new", Files.readString(app.resolve("lib/app.jar")));
        assertEquals("new", Files.readString(app.resolve("bin/RDBExpert")));
        // Files absent from the update are removed and install.sh is not copied; unins000.dat and
        // the java folder are kept.
        assertFalse(Files.exists(app.resolve("lib/gone.jar")));
        assertFalse(Files.exists(app.resolve("install.sh")));
        assertEquals("keep", Files.readString(app.resolve("unins000.dat")));
        assertTrue(Files.exists(app.resolve("java/bin/java")));
        assertFalse(Files.exists(root));
        assertFalse(Files.exists(zip));
        // The settings folder name is changed and the xrender option is appended after a blank
        // line.
        assertEquals("app.settings.directory=$HOME/.rdbexpert\n-Xmx1g\n\n"
                + "-Dsun.java2d.xrender=false # see ticket JDK-8262010 on bugs.openjdk.org for details",
                Files.readString(app.resolve("config/launcher.conf")));
        assertFalse(Files.exists(shortcuts.resolve("RedExpert.desktop")));
        // The new shortcut holds exactly these lines, in this order, with paths into the app
        // folder.
        assertEquals(List.of("[Desktop Entry]", "Path=" + app.resolve("bin"), "Name=RDBExpert",
                "GenericName=RDBExpert", "StartupWMClass=org-nordator-RDBExpert",
                "Icon=" + app.resolve("rdbexpert.png"), "Exec=" + app.resolve("bin/RDBExpert")),
                Files.readAllLines(shortcuts.resolve("RDBExpert.desktop")));
        assertTrue(Files.isExecutable(app.resolve("bin/RDBExpert")));
        assertTrue(Files.isExecutable(app.resolve("java/bin/java")));
        // The log is written to the -log folder, not to the app folder.
        String log = Files.readString(logs.resolve("updater.log"));
        assertTrue(log.contains("> version: 2.0") && log.contains("Exiting application..."), log);
        assertFalse(Files.exists(app.resolve("updater.log")));
    }

    @Test
    void emptyUpdateInterruptsAndKeepsInstall() throws Exception {
        Path app = tmp.resolve("app");
        // An empty update folder leaves nothing to copy.
        Path root = Files.createDirectories(tmp.resolve("a=b"));
        write(app.resolve("lib/app.jar"), "old");
        write(app.resolve("config/launcher.conf"), "app.settings.directory=/custom\n");

        // a bare "-launch" has no '=', so its value is "-launch", which parses as false
        String output = runUpdater("-root=" + root, "-app=" + app, "-launch");

        assertTrue(output.contains("DIALOG RDBExpert Updating Error"), output);
        assertEquals("old", Files.readString(app.resolve("lib/app.jar")));
        assertTrue(Files.exists(root));
        // Without -log, the log is written in the app folder.
        String log = Files.readString(app.resolve("updater.log"));
        assertTrue(log.contains("> update path: " + root), log);
        assertTrue(log.contains("> launch: false"), log);
        assertTrue(log.contains("There are no files to copy"), log);
        // updateConfiguration runs even on an interrupted update; a custom settings folder stays
        assertEquals("app.settings.directory=/custom\n\n"
                + "-Dsun.java2d.xrender=false # see ticket JDK-8262010 on bugs.openjdk.org for details",
                Files.readString(app.resolve("config/launcher.conf")));
    }

    @Test
    void failedCopyInterruptsAndKeepsUpdate() throws Exception {
        Path app = tmp.resolve("app");
        Path root = tmp.resolve("root");
        write(app.resolve("config/launcher.conf"), "");
        write(root.resolve("lib/app.jar"), "new");
        // a file of the update that can't be read
        Files.createSymbolicLink(root.resolve("lib/missing.jar"), tmp.resolve("missing"));

        String output = runUpdater("-root=" + root, "-app=" + app);

        assertTrue(output.contains("DIALOG RDBExpert Updating Error"), output);
        // The file copied before the failure stays replaced, and the update folder is kept.
        assertEquals("new", Files.readString(app.resolve("lib/app.jar")));
        assertTrue(Files.exists(root.resolve("lib/app.jar")));
    }

    @Test
    void readsAndWritesProperties() throws Exception {
        Path conf = write(tmp.resolve("launcher.conf"), "# comment\nkey.a = old\nkey.bb=1\nkey.b=2 \nkey.c\n");
        // Spaces around '=' and after the value are trimmed, and key.bb does not match key.b.
        assertEquals("old", UpdaterUtils.getProperty(conf, "key.a"));
        assertEquals("2", UpdaterUtils.getProperty(conf, "key.b"));
        // a bare key line has no value
        assertNull(UpdaterUtils.getProperty(conf, "key.c"));
        assertFalse(UpdaterUtils.hasProperty(conf, "key.c"));

        // setProperty rewrites only the line of a key that is present, as key=value, and leaves
        // other lines unchanged. addProperty appends a blank line and then key=value, with no
        // final newline.
        UpdaterUtils.setProperty(conf, "key.a", "$HOME/x");
        UpdaterUtils.setProperty(conf, "key.c", "absent keys are not added");
        UpdaterUtils.addProperty(conf, "key.c", "3");
        assertEquals("# comment\nkey.a=$HOME/x\nkey.bb=1\nkey.b=2 \nkey.c\n\nkey.c=3", Files.readString(conf));
        assertTrue(UpdaterUtils.hasProperty(conf, "key.c"));

        // A missing file throws IOException rather than giving null.
        assertThrows(IOException.class, () -> UpdaterUtils.getProperty(tmp.resolve("missing"), "key.a"));
    }

    @Test
    void deleteDirectoryKeepsExceptionsAtEveryDepth() throws Exception {
        Path dir = tmp.resolve("app");
        write(dir.resolve("config/launcher.conf"), "");
        write(dir.resolve("lib/a.jar"), "");
        write(dir.resolve("lib/config/b.xml"), "");
        write(dir.resolve("bin/c"), "");
        write(dir.resolve("d.txt"), "");

        // Names given are kept at any depth, so both config folders survive while bin is deleted
        // whole.
        UpdaterUtils.deleteDirectory(dir.toFile(), "config", "java");
        assertTrue(Files.exists(dir.resolve("config/launcher.conf")));
        assertTrue(Files.exists(dir.resolve("lib/config/b.xml")));
        assertFalse(Files.exists(dir.resolve("lib/a.jar")));
        assertFalse(Files.exists(dir.resolve("bin")));
        assertFalse(Files.exists(dir.resolve("d.txt")));

        // With no names given, the folder itself is deleted.
        UpdaterUtils.deleteDirectory(dir.toFile());
        assertFalse(Files.exists(dir));
    }

    @Test
    void extractUnpacksEntriesAndRefusesEscapingOnes() throws Exception {
        Path zip = tmp.resolve("java.zip");
        // lib/jexec has no folder entry, so extract must create lib itself.
        zip(zip, "bin/", "bin/java", "lib/jexec");
        Path java = tmp.resolve("java");
        UpdaterUtils.extract(zip, java);
        assertEquals("bin/java", Files.readString(java.resolve("bin/java")));
        assertEquals("lib/jexec", Files.readString(java.resolve("lib/jexec")));

        Path evil = tmp.resolve("evil.zip");
        zip(evil, "ok", "../outside");
        // An entry that climbs out with ../ makes extract throw, and nothing is written outside
        // the target.
        assertThrows(IOException.class, () -> UpdaterUtils.extract(evil, tmp.resolve("dest")));
        assertFalse(Files.exists(tmp.resolve("outside")));
    }

    /**
     * Each file entry's content is its own name; names ending in / are folder entries with no
     * data.
     */
    private static void zip(Path zip, String... names) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    out.write(name.getBytes(StandardCharsets.UTF_8));
                }
                out.closeEntry();
            }
        }
    }
}
