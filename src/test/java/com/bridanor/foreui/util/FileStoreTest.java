package com.bridanor.foreui.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Test;

/** The id in conf/uuid: a missing file reads as empty (so a new id is made), a written id reads back. */
public class FileStoreTest {

	@Test
	public void uuidIsKeptAcrossReads() throws Exception {
		File uuidFile = new File(Files.createTempDirectory("conf").toFile(), "uuid");
		assertEquals("", FileStore.read(uuidFile));

		String id = UUID.randomUUID().toString();
		FileStore.write(uuidFile, id);
		assertEquals(id, FileStore.read(uuidFile));

		FileStore.write(uuidFile, "");
		assertEquals("", FileStore.read(uuidFile));
	}
}
