/*
 * Tests the updater by copying only its compiled package into a temporary install folder, serving
 * a zip package from a local UpdateServer, and starting the Updater main class in a separate JVM.
 * The child gets the current and target version, the package URL, its size and its md5 as
 * arguments. setUp builds the folders, the package and the server before each test, and tearDown
 * stops the server. runUpdater starts the process and polls a completion condition chosen by the
 * caller. Two tests check what ends up on disk, one checks how AppUtils.fileMd5 formats its hex,
 * and one checks where LogConsole writes its text.
 */
package com.bridanor.foreui.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.bridanor.foreui.updater.config.AppUtils;
import com.bridanor.foreui.updater.gui.LogConsole;

import updateserver.UpdateServer;

/** Runs the updater as its own program from an install folder against the stand-in update server. */
public class UpdaterTest {

	/**
	 * Temporary root for each test, holding the install folder, the packages, the hosts file, the
	 * child's log and its user.home.
	 */
	private Path work;
	private File install;
	private UpdateServer server;

	@Before
	public void setUp() throws IOException {
		work = Files.createTempDirectory("updater");
		install = new File(work.toFile(), "install");
		File classes = new File(install, "updater/classes");
		// Folder or jar the updater classes were loaded from. Only the updater package is copied
		// out of it, so the child's classpath holds nothing but those classes.
		File source = new File(AppUtils.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		copy(new File(source, "com/bridanor/foreui/updater"), new File(classes, "com/bridanor/foreui/updater"));
		File packages = new File(work.toFile(), "packages");
		packages.mkdirs();
		// a package larger than one download block, so it is fetched in several ranges
		byte[] big = new byte[700_000];
		new Random(7).nextBytes(big);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(packages, "4.61.zip")))) {
			// Level 0 keeps the 700,000 random bytes at about their raw size inside the archive.
			zip.setLevel(0);
			zip.putNextEntry(new ZipEntry("lib/extra.bin"));
			zip.write(big);
			zip.putNextEntry(new ZipEntry("readme.txt"));
			zip.write("new version".getBytes(StandardCharsets.UTF_8));
		}
		// Port 0 lets the server pick a free port, which runUpdater reads back with getPort.
		server = new UpdateServer(packages, 0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void downloadsVerifiesAndInstallsThePackage() throws Exception {
		File pack = new File(work.toFile(), "packages/4.61.zip");
		File readme = new File(install, "readme.txt");
		File download = new File(install, "updater/download.tmp");
		// Done once readme.txt is unpacked and download.tmp has been removed.
		runUpdater(AppUtils.fileMd5(pack), pack.length(), () -> readme.exists() && !download.exists());
		assertEquals("new version", new String(Files.readAllBytes(readme.toPath()), StandardCharsets.UTF_8));
		assertEquals(700_000, new File(install, "lib/extra.bin").length());
	}

	@Test
	public void aWrongMd5InstallsNothing() throws Exception {
		File pack = new File(work.toFile(), "packages/4.61.zip");
		File download = new File(install, "updater/download.tmp");
		// The child gets a checksum other than the package's own, and the wait ends once
		// download.tmp holds the whole file.
		runUpdater("00000000000000000000000000000000", pack.length(), () -> download.length() == pack.length());
		// Gives the updater time to check the file and unpack it before the test asserts that
		// nothing was installed.
		Thread.sleep(3000);
		assertTrue(download.exists());
		assertFalse(new File(install, "readme.txt").exists());
	}

	@Test
	public void md5KeepsLeadingZeros() throws IOException {
		// "jk8ssl" hashes to 0000000018e6137ac2caab16074784a6
		File f = new File(work.toFile(), "zero.txt");
		Files.write(f.toPath(), "jk8ssl".getBytes(StandardCharsets.US_ASCII));
		assertEquals("0000000018e6137ac2caab16074784a6", AppUtils.fileMd5(f));
	}

	/** A message logged while the update window shows is written into its log pane on the event thread. */
	@Test
	public void logIsWrittenOnEventThread() throws Exception {
		// One info call is expected to cause two inserts into the document. Each insert records
		// whether it ran on the event thread.
		final List<Boolean> onEventThread = new CopyOnWriteArrayList<Boolean>();
		final LogConsole[] console = new LogConsole[1];
		SwingUtilities.invokeAndWait(() -> {
			console[0] = new LogConsole();
			console[0].getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) { onEventThread.add(SwingUtilities.isEventDispatchThread()); }
				public void removeUpdate(DocumentEvent e) { }
				public void changedUpdate(DocumentEvent e) { }
			});
		});
		// Called from the test thread, so an insert seen on the event thread shows that the
		// console moved the write there.
		console[0].getLogger().info("Downloading...");
		for (int i = 0; i < 100 && onEventThread.size() < 2; i++) {
			Thread.sleep(100);
		}
		// The text is read on the event thread, after the inserts it queued.
		SwingUtilities.invokeAndWait(() -> assertEquals("INFO Downloading...\n", console[0].getText()));
		assertEquals(Arrays.asList(true, true), onEventThread);
	}

	private void runUpdater(String md5, long size, BooleanSupplier done) throws Exception {
		File hosts = new File(work.toFile(), "hosts");
		// Given to the child through jdk.net.hosts.file, so a lookup of updates.example there
		// resolves to this machine.
		Files.write(hosts.toPath(), "127.0.0.1 updates.example\n".getBytes(StandardCharsets.US_ASCII));
		String url = "http://127.0.0.1:" + server.getPort() + "/download/4.61.zip";
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djdk.net.hosts.file=" + hosts, "-Duser.home=" + work, "-cp", new File(install, "updater/classes").getPath(),
				"com.bridanor.foreui.updater.Updater", "curVer=4.60", "tarVer=4.61", "tarFileUrl=" + url,
				"tarFileSize=" + size, "tarFileMd5=" + md5);
		pb.redirectErrorStream(true);
		pb.redirectOutput(new File(work.toFile(), "updater.log"));
		Process p = pb.start();
		// Polls every 100 ms, for at most 600 rounds (60 s), and stops early when the condition
		// holds or the child exits.
		for (int i = 0; i < 600 && !done.getAsBoolean() && p.isAlive(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
		// The child may still be running after the condition holds, so it is ended before the next
		// test reuses the port range and folders.
		p.destroy();
		p.waitFor(5, TimeUnit.SECONDS);
	}

	/**
	 * Copies the tree recursively. Files.copy throws if a target file already exists, which cannot
	 * happen in the fresh temporary folder.
	 */
	private static void copy(File from, File to) throws IOException {
		to.mkdirs();
		for (File f : from.listFiles()) {
			if (f.isDirectory()) {
				copy(f, new File(to, f.getName()));
			} else {
				Files.copy(f.toPath(), new File(to, f.getName()).toPath());
			}
		}
	}
}
