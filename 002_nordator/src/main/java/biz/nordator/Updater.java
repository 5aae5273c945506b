/*
 * Replaces an installed application with the contents of an unpacked update folder, then adjusts
 * shortcuts, configuration and file permissions around it. start runs one fixed sequence of steps
 * on a single instance. Each step reads the paths and options that initialize and locateAppFolder
 * set up. Many steps return at once when the shared interrupted flag is true, so a failed check or
 * copy stops the file-changing work that follows. The updater waits for its parent process before
 * touching any file, and it fetches the built-in runtime before deleting old files, keeping that
 * runtime's folder on the keep list. The run ends in closeApplication, which shows a dialog or
 * starts a restart and then exits the JVM.
 */
package biz.nordator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import mslinks.ShellLink;
import mslinks.ShellLinkException;

/**
 * Holds the state of a single update run; instances are created only through start.
 */
final class Updater {

    /**
     * Case-insensitive substring test on the os.name property; it selects the runtime archive, the
     * shortcut kind, the ignored files, the launcher name and whether permissions are set.
     */
    private static final boolean IS_WINDOWS = System.getProperty("os.name").toLowerCase().contains("win");
    private static final String USER_HOME = System.getProperty("user.home");
    /**
     * Kept with the literal $HOME token rather than an expanded path; it is written into the
     * launcher configuration as is and compared against the restored value.
     */
    private static final String RDBEXPERT_HOME = "$HOME/.rdbexpert";
    private static final String LAUNCHER_CONFIG = "launcher.conf";
    private static final String UPDATER_JAR = "Updater.jar";

    private static final String RDBEXPERT = "RDBExpert";

    /**
     * These three folders are set together in locateAppFolder and resolved from the install
     * folder, so a -app argument moves all of them.
     */
    private Path configFolderPath; // config folder
    /**
     * Set only when the runtime archive is downloaded and null otherwise, which performCleanup
     * checks before deleting it.
     */
    private Path javaArchivePath; // java archive path
    private Path javaFolderPath; // java folder
    private Path appFolderPath; // install folder

    private boolean needRestart; // restarting the application
    /**
     * Once set it is never cleared; later steps test it to skip their work, and closeApplication
     * uses it to pick the warning dialog.
     */
    private boolean interrupted; // the process has been interrupted

    private String toolOptions; // JAVA_TOOL_OPTIONS
    private String javaOptions; // _JAVA_OPTIONS
    private String version; // updated application version
    /**
     * Set only from -root; when absent, checkUpdate interrupts the run, and updateJava and
     * performCleanup, which call Paths.get(root), only run when that check passed.
     */
    private String root; // directory to update from

    /**
     * version starts as unknown so the startup log line has a value when no -version argument is
     * given.
     */
    private Updater() {
        needRestart = false;
        version = "unknown";
    }

    /**
     * Start updating
     * @param args arguments
     */
    public static void start(String[] args) {
        // Order matters: checkUpdate must run before updateJava, which needs root and the
        // interrupted flag; updateJava must run before deleteOldFiles, which keeps the java folder
        // it fills; and performUpdate must finish before performCleanup removes the update source.
        Updater updater = new Updater();
        updater.initialize(args);
        updater.waitForParent();
        updater.checkUpdate();
        updater.updateJava();
        updater.deleteOldFiles();
        updater.performUpdate();
        updater.performCleanup();
        updater.updateShortcuts();
        updater.updateConfiguration();
        updater.updatePermissions();
        updater.closeApplication();
    }

    /**
     * Initializing variables, local folder, and updater logger
     * @param args arguments
     */
    private void initialize(String[] args) {
        // Sets a default install folder from the updater's own location first, so appFolderPath is
        // defined even without a -app argument; a later -app replaces it.
        locateAppFolder(null);
        for (String arg : args) {
            // Everything after the first '=' is the value and everything before it the key, so
            // -root=/a=b gives key -root and value /a=b. An argument without '=' is its own key
            // and value, so a bare -launch parses as false.
            String value = arg.substring(arg.indexOf("=") + 1);
            String key = arg.split("=")[0];
            // Unknown keys have no effect; for the plain field keys, a repeated key keeps its last
            // value.
            switch (key) {
                case "-launch" -> needRestart = Boolean.parseBoolean(value);
                case "-toolOptions" -> toolOptions = value;
                case "-javaOptions" -> javaOptions = value;
                case "-version" -> version = value;
                case "-root" -> root = value;
                case "-app" -> locateAppFolder(value);
                case "-locale" -> UpdaterUtils.Bundles.initBundles(value);
                case "-log" -> UpdaterLogger.initLogger(value);
            }
        }
        // initLogger returns early once it has succeeded, so a -log folder from the arguments
        // takes precedence and this call only sets up logging in the install folder as a fallback.
        UpdaterLogger.initLogger(appFolderPath.toString());
        UpdaterLogger.info("Starting application update...");
        UpdaterLogger.info("\t> app path: {0}", appFolderPath);
        UpdaterLogger.info("\t> update path: {0}", root);
        UpdaterLogger.info("\t> version: {0}", version);
        UpdaterLogger.info("\t> launch: {0}", needRestart);
    }

    /**
     * Finding the install folder (where the updater itself is located) with passed
     * path to it
     * @param applicationFolder the path to install folder
     */
    private void locateAppFolder(String applicationFolder) {
        try {
            if (UpdaterUtils.isNull(applicationFolder)) {
                // The code source of this class is the updater's jar or class folder, and its
                // parent is taken as the install folder.
                URI mainClassPath = Updater.class.getProtectionDomain().getCodeSource().getLocation().toURI();
                appFolderPath = Paths.get(mainClassPath).getParent().toAbsolutePath();
            } else {
                appFolderPath = Paths.get(applicationFolder).toAbsolutePath();
            }
            javaFolderPath = appFolderPath.resolve("java").toAbsolutePath();
            configFolderPath = appFolderPath.resolve("config").toAbsolutePath();
        } catch (URISyntaxException e) {
            UpdaterLogger.error(e.getMessage(), e);
            // A failed location marks the run as interrupted so that no files are deleted or
            // copied.
            interrupted = true;
        }
    }

    /**
     * Waiting for the parent process to finish (if any)
     */
    private void waitForParent() {
        UpdaterLogger.info("Checking for associated processes...");
        try {
            Optional<ProcessHandle> optionalParentProcessHandler = ProcessHandle.current().parent();
            if (optionalParentProcessHandler.isPresent()) {
                ProcessHandle parentProcessHandler = optionalParentProcessHandler.get();
                // An unknown command becomes an empty string, which never matches, so the updater
                // waits only for a parent whose executable path contains the RDBEXPERT name,
                // compared in lower case.
                String parentCommandName = parentProcessHandler.info().command().orElse("");
                if (parentCommandName.toLowerCase().contains(RDBEXPERT.toLowerCase())) {
                    UpdaterLogger.info("Waiting for associated processes...");
                    // Blocks until the parent exits, so the old application no longer runs when
                    // its files are deleted and replaced.
                    parentProcessHandler.onExit().join();
                }
            }
        } catch (Exception e) {
            // Any failure here is logged and the update continues without waiting.
            UpdaterLogger.error(e.getMessage(), e);
        }
    }

    /**
     * Downloading the built-in Java if it is missing
     */
    private void updateJava() {
        if (interrupted) {
            return;
        }
        UpdaterLogger.info("Checking for built-in Java...");
        // A java folder that already exists and has content is kept as is; the download happens
        // only for a missing or empty folder.
        if (Files.exists(javaFolderPath) && !UpdaterUtils.isEmpty(javaFolderPath)) {
            return;
        }
        String archiveName = IS_WINDOWS ? "jre21-windows.zip" : "jre21-linux.zip";
        String url = "https://downloads.example/upload/noindex/java/" + archiveName;
        // The archive is saved in the parent directory of the update source folder, and
        // performCleanup later removes it through javaArchivePath.
        javaArchivePath = Paths.get(root).getParent().resolve(archiveName);
        try {
            UpdaterLogger.info("Downloading Java from [{0}]...", url);
            UpdaterUtils.download(url, javaArchivePath);
            UpdaterLogger.info("Extracting Java to [{0}]...", javaFolderPath);
            UpdaterUtils.extract(javaArchivePath, javaFolderPath);
        } catch (Exception e) {
            // Download or extraction failures are logged but do not set interrupted, so the update
            // proceeds without a built-in runtime.
            UpdaterLogger.error(e.getMessage(), e);
        }
    }

    /**
     * Checking the availability (not null and not empty) of the update source
     * folder
     */
    private void checkUpdate() {
        UpdaterLogger.info("Checking for unzipped update...");
        // Both cases set interrupted, which makes updateJava, deleteOldFiles, performUpdate and
        // the later guarded steps return at once.
        if (UpdaterUtils.isNull(root)) {
            UpdaterLogger.warn("Update source not specified (use '-root=/path/to/update')");
            interrupted = true;
        } else if (UpdaterUtils.isEmpty(Paths.get(root))) {
            UpdaterLogger.warn("There are no files to copy");
            interrupted = true;
        }
    }

    /**
     * Removing old files (except the ignored ones)
     */
    private void deleteOldFiles() {
        if (interrupted) {
            return;
        }
        // Names kept in the install folder: the updater's own log and jar, the configuration and
        // runtime folders (including the one updateJava may have just filled), uninstaller files
        // and other local data the update must not wipe.
        String[] ignoredFiles = {
            UpdaterLogger.LOG_FILE_NAME,
            UPDATER_JAR,
            ".rdbexpert",
            "config",
            "java",
            "java-windows-x86_64",
            "unins000.dat",
            "unins000.exe",
            "java-linux-x86_64",
            "rdbexpert.desktop",
            "common",
        };
        UpdaterLogger.info("Deleting old files...");
        UpdaterUtils.deleteDirectory(appFolderPath.toFile(), ignoredFiles);
    }

    /**
     * Updating files
     */
    private void performUpdate() {
        if (interrupted) {
            return;
        }
        try {
            // Files.createDirectory creates only the last level, so the parent of the install
            // folder must already exist; a failure is logged and sets interrupted.
            if (Files.notExists(appFolderPath)) {
                UpdaterLogger.info("Creating application folder [{0}]...", appFolderPath);
                Files.createDirectory(appFolderPath);
            }
        } catch (IOException e) {
            UpdaterLogger.error(e.getMessage(), e);
            interrupted = true;
        }
        UpdaterLogger.info("Copying files...");
        // copyFiles skips any destination that already exists, so the update does not overwrite
        // files kept by deleteOldFiles.
        copyFiles(root, appFolderPath.toString());
    }

    /**
     * Copying files from one destination to another (not copy ignored files)
     * @param from source folder
     * @param to destination folder
     */
    private void copyFiles(String from, String to) {
        // Recurses through the source tree and mirrors each directory into the destination; the
        // name filter applies at every depth, so a nested install.sh is skipped too.
        File[] filesToCopy = new File(from).listFiles();
        if (UpdaterUtils.isEmpty(filesToCopy)) {
            return;
        }
        for (File file : filesToCopy) {
            String fileName = file.getName();
            if (ignoredDuringUpdate(fileName)) {
                continue;
            }
            Path destination = Paths.get(to, fileName);
            Path source = file.toPath().toAbsolutePath();
            try {
                if (file.isDirectory()) {
                    UpdaterUtils.createDirectory(destination.toString());
                    copyFiles(source.toString(), destination.toString());
                } else if (Files.notExists(destination)) {
                    Files.copy(source, destination, StandardCopyOption.COPY_ATTRIBUTES);
                }
            } catch (Exception e) {
                // The update source is kept, so the update can be run again.
                UpdaterLogger.error(e.getMessage(), e);
                // An error on one entry marks the run interrupted, but the loop goes on with the
                // remaining entries, so the copy can end partly done.
                interrupted = true;
            }
        }
    }

    /**
     * Check the ignored file
     * @param fileName file name
     * @return {@code true} if the file should not be copied
     */
    private boolean ignoredDuringUpdate(String fileName) {
        // && binds tighter than ||, so each platform condition applies only to its own name. The
        // updater jar and install.sh are never copied; Windows skips the extensionless launcher
        // and uninstall.sh; other systems skip the .exe launcher and the .ico icon.
        return Objects.equals(UPDATER_JAR, fileName)
            || Objects.equals("install.sh", fileName)
            || Objects.equals(RDBEXPERT, fileName) && IS_WINDOWS
            || Objects.equals("uninstall.sh", fileName) && IS_WINDOWS
            || Objects.equals(RDBEXPERT + ".exe", fileName) && !IS_WINDOWS
            || Objects.equals("rdbexpert.ico", fileName) && !IS_WINDOWS;
    }

    /**
     * Deleting temporary files
     */
    private void performCleanup() {
        if (interrupted) {
            return;
        }
        try {
            UpdaterLogger.info("Deleting temporary files...");
            // Removes a zip named after the update folder if one exists, then the update folder
            // itself, and then the downloaded runtime archive if there was one.
            Files.deleteIfExists(Paths.get(getZipFileName()));
            UpdaterUtils.deleteDirectory(Paths.get(root).toFile());
            if (javaArchivePath != null) {
                Files.deleteIfExists(javaArchivePath);
            }
        } catch (IOException e) {
            UpdaterLogger.error(e.getMessage(), e);
        }
    }

    /**
     * Returns the update archive name (source folder with the extension .zip)
     * @return archive name
     */
    private String getZipFileName() {
        // Trims whitespace and drops one trailing separator, so with / as separator, /tmp/update/
        // becomes /tmp/update.zip.
        String fileName = root.trim();
        if (fileName.endsWith(File.separator)) {
            fileName = fileName.substring(0, fileName.length() - 1);
        }
        return fileName + ".zip";
    }

    /**
     * Updating shortcuts
     */
    private void updateShortcuts() {
        if (interrupted) {
            return;
        }
        // On Windows, old-named shortcuts are looked up on the desktop and in the all-users and
        // per-user start menus. Elsewhere they are looked up on the xdg desktop and in the
        // per-user applications folder. The update methods skip missing ones.
        if (IS_WINDOWS) { // windows
            String fileName = "RedExpert.lnk";
            String startMenuPath = "Microsoft\\Windows\\Start Menu\\Programs";
            updateWindowsShortcut(Paths.get(USER_HOME, "Desktop", fileName));
            updateWindowsShortcut(Paths.get("C:\\ProgramData", startMenuPath, fileName));
            updateWindowsShortcut(Paths.get(USER_HOME, "AppData\\Roaming", startMenuPath, fileName));
        } else { // linux
            String fileName = "RedExpert.desktop";
            String startMenuPath = ".local/share/applications";
            updateLinuxShortcut(Paths.get(getLinuxDesktopPath(), fileName));
            updateLinuxShortcut(Paths.get(USER_HOME, startMenuPath, fileName));
        }
    }

    /**
     * Updating shortcuts for Windows
     * @param filePath shortcut file path
     */
    private void updateWindowsShortcut(Path filePath) {
        if (Files.notExists(filePath)) {
            return;
        }
        try {
            UpdaterLogger.info("Checking application shortcut [{0}]...", filePath);
            ShellLink shellLink = new ShellLink(filePath);
            // Only shortcuts whose working directory is this install's bin folder are rewritten,
            // so shortcuts of other installations stay untouched.
            if (isValidWorkingPath(shellLink.getWorkingDir())) {
                UpdaterLogger.info("Updating application shortcut [{0}]...", filePath);
                shellLink.setIconLocation(appFolderPath.resolve("rdbexpert.ico").toString());
                shellLink.setTarget(appFolderPath.resolve("bin\\RDBExpert.exe").toString());
                shellLink.setWorkingDir(appFolderPath.resolve("bin").toString());
                // The rewritten link is saved under the RDBEXPERT name beside the old file. The
                // old file is deleted only after the save succeeds, because an exception skips the
                // delete.
                Path newFilePath = filePath.resolveSibling(RDBEXPERT + ".lnk");
                shellLink.saveTo(newFilePath.toString());
                Files.delete(filePath);
            }
        } catch (ShellLinkException | IOException e) {
            UpdaterLogger.error(e.getMessage(), e);
        }
    }

    /**
     * Updating shortcuts for Linux
     * @param filePath shortcut file path
     */
    private void updateLinuxShortcut(Path filePath) {
        if (Files.notExists(filePath)) {
            return;
        }
        try {
            UpdaterLogger.info("Checking application shortcut [{0}]...", filePath);
            // The desktop entry's Path key serves as the working directory for the same check that
            // Windows links get.
            if (isValidWorkingPath(UpdaterUtils.getProperty(filePath, "Path"))) {
                UpdaterLogger.info("Updating application shortcut [{0}]...", filePath);
                List<String> shortcutContent = validateLinuxShortcut(filePath);
                Path newFilePath = filePath.resolveSibling(RDBEXPERT + ".desktop");
                // CREATE with TRUNCATE_EXISTING overwrites a desktop file that already has the new
                // name; the old file is removed afterwards.
                Files.write(newFilePath, shortcutContent, StandardOpenOption.CREATE,
                        StandardOpenOption.TRUNCATE_EXISTING);
                Files.delete(filePath);
            }
        } catch (IOException e) {
            UpdaterLogger.error(e.getMessage(), e);
        }
    }

    /**
     * Replacing the desktop entries with new values
     * @param filePath shortcut file path
     * @return valid content
     * @throws IOException I/O errors
     */
    private List<String> validateLinuxShortcut(Path filePath) throws IOException {
        // Lines are dropped by prefix, so localized keys such as Name[xx]=... are removed along
        // with the plain ones. The new values are then appended after all kept lines, using paths
        // from the current install folder.
        List<String> skippedDesktopEntries = Arrays.asList(
            "Name",
            "GenericName",
            "Icon",
            "Exec",
            "Comment",
            "StartupWMClass"
        );
        List<String> shortcutContent = new ArrayList<>();
        for (String line : Files.readAllLines(filePath)) {
            if (skippedDesktopEntries.stream().noneMatch(line::startsWith)) {
                shortcutContent.add(line);
            }
        }
        shortcutContent.add("Name=RDBExpert");
        shortcutContent.add("GenericName=RDBExpert");
        shortcutContent.add("StartupWMClass=org-nordator-RDBExpert");
        shortcutContent.add("Icon=" + appFolderPath.resolve("rdbexpert.png"));
        shortcutContent.add("Exec=" + appFolderPath.resolve("bin/RDBExpert"));
        return shortcutContent;
    }

    /**
     * Returns desktop folder name (for Linux only)
     * @return the path to the folder corresponding to the desktop
     */
    private static String getLinuxDesktopPath() {
        // Asks xdg-user-dir for the desktop folder and, once the process exits with 0, reads its
        // whole output in 256-byte chunks; trimming drops the trailing newline.
        byte[] buffer = new byte[256];
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream(buffer.length)) {
            String[] cmdArray = new String[] { "xdg-user-dir", "DESKTOP" };
            Process process = Runtime.getRuntime().exec(cmdArray);
            if (process.waitFor() == 0) {
                InputStream inputStream = process.getInputStream();
                int readCount;
                while ((readCount = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, readCount);
                }
                return outputStream.toString().trim();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag after catching InterruptedException so the thread's
            // interrupted state is not lost.
            Thread.currentThread().interrupt();
            UpdaterLogger.warn(e.getMessage(), e);
        } catch (IOException e) {
            UpdaterLogger.warn(e.getMessage(), e);
        }
        // A non-zero exit code or any I/O or interrupt failure falls back to the Desktop folder
        // under the user's home.
        return Paths.get(USER_HOME, "Desktop").toString();
    }

    /**
     * Checking the validity of the passed working directory
     * @param workingDirectory working directory path
     * @return {@code true} if the working directory corresponds to the program
     * folder
     * @throws IOException I/O errors
     */
    private boolean isValidWorkingPath(String workingDirectory) throws IOException {
        // isSameFile resolves both paths on disk, so different spellings of the same folder still
        // match. An I/O error, such as a working directory that no longer exists, propagates to
        // the caller, which logs it and leaves the shortcut alone.
        return Files.isSameFile(Paths.get(workingDirectory), appFolderPath.resolve("bin"));
    }

    /**
     * Updating configuration files
     */
    private void updateConfiguration() {
        // Restoring runs first so the update step sees any value copied from the old file: a
        // restored $HOME/.redexpert is replaced by RDBEXPERT_HOME in the same run. Neither step
        // checks interrupted.
        Path configPath = configFolderPath.resolve(LAUNCHER_CONFIG);
        restoreConfiguration(configPath);
        updateConfiguration(configPath);
    }

    /**
     * Restore previous application configuration corresponding to this installation
     * @param configPath configuration file path
     */
    private void restoreConfiguration(Path configPath) {
        Path oldConfigPath = configFolderPath.resolve("redexpert_config.ini");
        if (Files.notExists(oldConfigPath)) {
            return;
        }
        try {
            // The old settings path is copied only when present and different from RDBEXPERT_HOME.
            // The old file is deleted in either case, unless reading or writing throws first.
            String value = UpdaterUtils.getProperty(oldConfigPath, "eq.user.home.dir");
            String key = "app.settings.directory";
            if (UpdaterUtils.notNull(value) && !Objects.equals(value, RDBEXPERT_HOME)) {
                UpdaterLogger.info("Restoring property [{0}] in the configuration file...", key);
                UpdaterUtils.setProperty(configPath, key, value);
            }
            Files.delete(oldConfigPath);
        } catch (IOException e) {
            UpdaterLogger.error(e.getMessage(), e);
        }
    }

    /**
     * Updating the configuration file corresponding to the new version
     * @param configPath configuration file path
     */
    private void updateConfiguration(Path configPath) {
        try {
            String key = "app.settings.directory";
            String oldValue = "$HOME/.redexpert";
            if (Objects.equals(UpdaterUtils.getProperty(configPath, key), oldValue)) {
                UpdaterLogger.info("Updating property [{0}] in the configuration file...", key);
                UpdaterUtils.setProperty(configPath, key, RDBEXPERT_HOME);
            }
            // Added only when missing, with the value false followed by an inline note, so an
            // existing setting of any value is kept.
            key = "-Dsun.java2d.xrender";
            if (!UpdaterUtils.hasProperty(configPath, key)) {
                UpdaterLogger.info("Adding property [{0}] to the configuration file...", key);
                String value = "false # see ticket JDK-8262010 on bugs.openjdk.org for details";
                UpdaterUtils.addProperty(configPath, key, value);
            }
        } catch (IOException e) {
            UpdaterLogger.error(e.getMessage(), e);
        }
    }

    /**
     * Update the execute file permissions (for Linux only)
     */
    private void updatePermissions() {
        // Windows needs no executable bits, and an interrupted run may not have copied these
        // files.
        if (interrupted || IS_WINDOWS) {
            return;
        }
        // Covers the uninstall script and launcher from the update, plus the runtime's main binary
        // and helper executables in the java folder.
        setExecutable(appFolderPath.resolve("uninstall.sh"));
        setExecutable(appFolderPath.resolve("bin/RDBExpert"));
        setExecutable(javaFolderPath.resolve("bin/java"));
        setExecutable(javaFolderPath.resolve("lib/jexec"));
        setExecutable(javaFolderPath.resolve("lib/jspawnhelper"));
    }

    /**
     * Update the execute permissions (for Linux only) specified file
     * @param path file path
     */
    private static void setExecutable(Path path) {
        UpdaterLogger.info("Setting file [{0}] executable...", path);
        // setExecutable(true, false) grants execute permission to all users, not only the owner; a
        // failure is only logged and the remaining files are still tried.
        if (!path.toFile().setExecutable(true, false)) {
            UpdaterLogger.warn("Could not make file [{0}] executable", path);
        }
    }

    /**
     * Completion of the program
     */
    private void closeApplication() {
        // The modal dialogs block until closed. Any interrupted run gets the warning. Otherwise
        // the finished message appears when no restart was requested or starting it failed, and a
        // successful restart shows no dialog.
        if (interrupted) {
            UpdaterDialog.dispose();
            UpdaterDialog.showWarning();
        } else if (!needRestart || !scheduleRestart()) {
            UpdaterDialog.dispose();
            UpdaterDialog.showFinished();
        }
        UpdaterLogger.info("Exiting application...");
        // The exit code is 0 in every case, and because System.exit does not return, the finally
        // block in main does not run on this path.
        System.exit(0);
    }

    /**
     * Scheduling application restart
     * @return {@code true} if the application process has been started
     */
    private boolean scheduleRestart() {
        UpdaterLogger.info("Scheduling application restart...");
        try {
            // The new process runs from the bin folder and is not waited for; true only means it
            // started.
            ProcessBuilder processBuilder = new ProcessBuilder(getExecFilePath().toString());
            processBuilder.directory(Paths.get(appFolderPath.toString(), "bin").toFile());
            // Options passed in by the arguments are handed on only when given; otherwise the
            // child inherits the updater's environment.
            if (UpdaterUtils.notNull(toolOptions)) {
                processBuilder.environment().put("JAVA_TOOL_OPTIONS", toolOptions);
            }
            if (UpdaterUtils.notNull(javaOptions)) {
                processBuilder.environment().put("_JAVA_OPTIONS", javaOptions);
            }
            processBuilder.start();
            return true;
        } catch (Exception e) {
            UpdaterLogger.error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * Returns the application execution file (depending on the operating system)
     * @return file path
     */
    private Path getExecFilePath() {
        // On Windows this is RDBEXPERT.exe in bin; on other systems it is the extensionless
        // launcher in bin.
        String execFileName = RDBEXPERT + (IS_WINDOWS ? ".exe" : "");
        return appFolderPath.resolve("bin").resolve(execFileName);
    }

    /**
     * Launch application updating
     * @param args arguments for the updater
     */
    public static void main(String[] args) {
        // The progress window is queued before the update starts. The dispose in finally only
        // takes effect when start throws, because a normal run exits inside closeApplication.
        try {
            UpdaterDialog.show();
            Updater.start(args);
        } finally {
            UpdaterDialog.dispose();
        }
    }
}
