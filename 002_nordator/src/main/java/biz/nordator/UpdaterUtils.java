/*
 * Static helpers for an updater: fetching a URL into a file, unpacking a zip archive under a
 * destination, deleting directory trees while sparing named entries, and reading, replacing or
 * appending key=value lines in a plain-text config file. The property methods share one line
 * format. getProperty splits each line at its first '=', setProperty rewrites every matching line,
 * and addProperty appends without checking for an existing key, so callers use hasProperty to
 * choose between the last two. The nested Bundles class holds localized UI strings in a lazily
 * filled map. Deletion and opening log I/O failures instead of throwing them.
 */
package biz.nordator;

import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class UpdaterUtils {

	private static final int BUFFER_SIZE = 2048;

	private UpdaterUtils() {
	}

	/**
	 * Recursively deletes the contents of directory, skipping any entry whose name matches an
	 * exception at every level; an error on one file is logged and the walk continues. Example:
	 * exceptions {"conf"} on a tree holding conf/ and lib/ deletes lib and its files, leaves conf,
	 * and then keeps the directory because it is not empty.
	 */
	public static void deleteDirectory(File directory, String... exceptions) {
		if (null == directory || !directory.exists()) {
			return;
		}
		// getFilesToDelete has already filtered out the exceptions, and recursion passes the same
		// names down so they are spared in subdirectories too.
		for (File file : UpdaterUtils.getFilesToDelete(directory, exceptions)) {
			try {
				if (file.isDirectory()) {
					deleteDirectory(file, exceptions);
				} else {
					Files.delete(file.toPath());
				}
			} catch (IOException e) {
				UpdaterLogger.error(e.getMessage(), e);
			}
		}
		try {
			// the directory itself stays if some of its files were kept as exceptions
			if (isEmpty(exceptions) || isEmpty(directory)) {
				Files.delete(directory.toPath());
			}
		} catch (IOException e) {
			UpdaterLogger.error(e.getMessage(), e);
		}
	}

	public static void createDirectory(String path) throws IOException {
		File file = new File(path);
		// mkdir returns false both on failure and when the path already exists, so the exists
		// check treats an existing path as success; parent directories are not created.
		if (!file.mkdir() && !file.exists()) {
			throw new IOException("Could not create directory [" + path + "]");
		}
	}

	/**
	 * Streams the URL's content into the file at path, creating or truncating it; both streams
	 * close through try-with-resources even if copying fails.
	 */
	public static void download(String url, Path path) throws IOException, URISyntaxException {
		try (BufferedInputStream inputStream = new BufferedInputStream(new URI(url).toURL().openStream());
				FileOutputStream outputStream = new FileOutputStream(path.toFile());) {
			UpdaterUtils.write(inputStream, outputStream);
		}
	}

	public static void extract(Path zipArchive, Path destination) throws IOException {
		Path normalizedDestination = destination.normalize();
		try (ZipInputStream inputStream = new ZipInputStream(Files.newInputStream(zipArchive));) {
			ZipEntry entry;
			while ((entry = inputStream.getNextEntry()) != null) {
				// Each entry name is resolved against destination and then normalized so ".."
				// segments collapse before the containment check; for example "../x" under /tmp/d
				// becomes /tmp/x, which does not start with /tmp/d and aborts the extraction.
				Path filePath = destination.resolve(entry.getName()).normalize();
				// entries must not escape the destination directory
				if (!filePath.startsWith(normalizedDestination)) {
					throw new IOException("Zip entry is outside of the destination directory [" + entry.getName() + "]");
				}
				if (entry.isDirectory()) {
					Files.createDirectories(filePath);
				} else {
					// Parent directories are created because an archive need not list directory
					// entries before the files inside them.
					Files.createDirectories(filePath.getParent());
					try (OutputStream outputStream = Files.newOutputStream(filePath);) {
						// Reads from ZipInputStream stop at the end of the current entry, so write
						// copies only this entry's bytes.
						UpdaterUtils.write(inputStream, outputStream);
					}
				}
				inputStream.closeEntry();
			}
		}
	}

	/**
	 * Returns the value of the first line whose text before the first '=' equals key once trailing
	 * whitespace is removed, or null if no line matches; "a = b " with key "a" yields "b". Leading
	 * spaces before a key prevent a match.
	 */
	public static String getProperty(Path configPath, String key) throws IOException {
		try (FileReader fileReader = new FileReader(configPath.toFile());) {
			try (BufferedReader reader = new BufferedReader(fileReader)) {
				String line;
				while ((line = reader.readLine()) != null) {
					int index = line.indexOf('=');
					if (index >= 0 && line.substring(0, index).stripTrailing().equals(key)) {
						return line.substring(index + 1).trim();
					}
				}
			}
		}
		return null;
	}

	public static void setProperty(Path configPath, String key, String value) throws IOException {
		String content = new String(Files.readAllBytes(configPath), StandardCharsets.UTF_8);
		// Multiline mode makes ^ and $ match at each line, so every line that starts with the
		// quoted key, then optional whitespace and '=', is replaced whole. quoteReplacement keeps
		// any '$' or '\' in the value literal. If no line matches, the file is written back
		// unchanged.
		String replacementRegex = "(?m)^" + Pattern.quote(key) + "\\s*=.*$";
		String replacementValue = Matcher.quoteReplacement(key + "=" + value);
		content = content.replaceAll(replacementRegex, replacementValue);
		Files.write(configPath, content.getBytes(StandardCharsets.UTF_8));
	}

	public static void addProperty(Path configPath, String key, String value) throws IOException {
		// The leading newline keeps the new pair off the last line when that line lacks a
		// terminator, which leaves a blank line when it already had one.
		byte[] bytes = ("\n" + key + "=" + value).getBytes(StandardCharsets.UTF_8);
		Files.write(configPath, bytes, StandardOpenOption.APPEND);
	}

	public static boolean hasProperty(Path configPath, String key) throws IOException {
		// A key that is present with an empty value counts as absent, because notNull rejects
		// empty strings.
		return notNull(getProperty(configPath, key));
	}

	public static void open(Path path) {
		try {
			// Opens the file or directory with the system's default application; failures reported
			// as IOException are logged, not thrown.
			Desktop.getDesktop().open(path.toFile());
		} catch (IOException e) {
			UpdaterLogger.error(e.getMessage(), e);
		}
	}

	public static boolean isEmpty(Object[] value) {
		return value == null || value.length < 1;
	}

	public static boolean isEmpty(File directory) {
		// listFiles returns null for a non-directory or on an I/O error, and isEmpty(Object[])
		// counts null as empty.
		return directory == null || isEmpty(directory.listFiles());
	}

	public static boolean isEmpty(Path directory) {
		return directory == null || UpdaterUtils.isEmpty(directory.toFile());
	}

	/**
	 * Treats the empty string like null; notNull is its negation.
	 */
	public static boolean isNull(String value) {
		return value == null || value.isEmpty();
	}

	public static boolean notNull(String value) {
		return !isNull(value);
	}

	private static List<File> getFilesToDelete(File directory, String... exceptions) {
		File[] files = directory.listFiles();
		if (isEmpty(files)) {
			return Collections.emptyList();
		}
		// Arrays.asList wraps the array as a fixed-size list, which is returned as is when there
		// are no exceptions; otherwise entries are filtered by exact file name.
		List<File> filesToDelete = Arrays.asList(files);
		if (isEmpty(exceptions)) {
			return filesToDelete;
		}
		List<String> filesToSkip = Arrays.asList(exceptions);
		return filesToDelete.stream().filter(f -> !filesToSkip.contains(f.getName())).collect(Collectors.toList());
	}

	private static void write(InputStream inputStream, OutputStream outputStream) throws IOException {
		byte[] dataBuffer = new byte[BUFFER_SIZE];
		int bytesRead;
		// Copies in chunks of up to BUFFER_SIZE bytes until end of stream; neither stream is
		// closed here, because the caller owns both.
		while ((bytesRead = inputStream.read(dataBuffer)) != -1) {
			outputStream.write(dataBuffer, 0, bytesRead);
		}
	}

	public static final class Bundles {

		public static final String INTERRUPTED_MESSAGE = "interrupted.message";
		public static final String INTERRUPTED_TITLE = "interrupted.title";
		public static final String FINISHED_MESSAGE = "finished.message";
		public static final String FINISHED_TITLE = "finished.title";
		public static final String UPDATING_LABEL = "updating.label";
		public static final String OPEN_LOG = "open-log";
		public static final String CLOSE = "close";

		/**
		 * Filled once by the first initBundles or get call; later initBundles calls with another
		 * locale are ignored.
		 */
		private static Map<String, String> bundlesMap;

		public static void initBundles(final String locale) {
			if (bundlesMap == null) {
				fillBundlesMap(locale);
			}
		}

		/**
		 * Falls back to English if no locale was set first; an unknown key and a null key both
		 * give null.
		 */
		public static String get(final String key) {
			if (bundlesMap == null) {
				initBundles("en");
			}
			return key != null ? bundlesMap.get(key) : null;
		}

		private static void fillBundlesMap(final String locale) {
			bundlesMap = new HashMap<>();
			// Locale codes are matched exactly and case-sensitively, so anything other than "ru"
			// and "pt_br" gets the English default; a null locale throws NullPointerException from
			// the switch.
			switch (locale) {
				case "ru":
					bundlesMap.put(INTERRUPTED_MESSAGE, "Обновление завершилось с ошибкой, подробности в логе.");
					bundlesMap.put(INTERRUPTED_TITLE, "Ошибка обновления RDBExpert");
					bundlesMap.put(FINISHED_MESSAGE, "Обновление успешно завершилось, перезапустите приложение.");
					bundlesMap.put(FINISHED_TITLE, "Обновление RDBExpert завершено");
					bundlesMap.put(UPDATING_LABEL, "RDBExpert обновляется...");
					bundlesMap.put(OPEN_LOG, "Открыть лог");
					bundlesMap.put(CLOSE, "Закрыть");
					break;
				case "pt_br":
					bundlesMap.put(INTERRUPTED_MESSAGE, "A atualização foi interrompida, veja o log para detalhes.");
					bundlesMap.put(INTERRUPTED_TITLE, "Erro de atualização do RDBExpert");
					bundlesMap.put(FINISHED_MESSAGE, "Atualização concluída com sucesso, reinicie o aplicativo.");
					bundlesMap.put(FINISHED_TITLE, "Atualização do RDBExpert concluída");
					bundlesMap.put(UPDATING_LABEL, "Atualizando o RDBExpert...");
					bundlesMap.put(OPEN_LOG, "Abrir log");
					bundlesMap.put(CLOSE, "Fechar");
					break;
				default:
					bundlesMap.put(INTERRUPTED_MESSAGE, "Updating was interrupted, see log for details.");
					bundlesMap.put(INTERRUPTED_TITLE, "RDBExpert Updating Error");
					bundlesMap.put(FINISHED_MESSAGE, "Update completed successfully, restart the application.");
					bundlesMap.put(FINISHED_TITLE, "RDBExpert update completed");
					bundlesMap.put(UPDATING_LABEL, "Updating RDBExpert...");
					bundlesMap.put(OPEN_LOG, "Open Log");
					bundlesMap.put(CLOSE, "Close");
					break;
			}
		}

		private Bundles() {
		}
	}
}
