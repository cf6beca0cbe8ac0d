/*
 * Tests MarkableFileWriter's named marks over a RandomAccessFile, folder listing with
 * WildcardDirectoryFilter and TextUtil.matchesWildcard, and temp and fixed-length file creation;
 * all files live under a TemporaryFolder.
 */
package VelteLin;

import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesAndSocketsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void markSeekTruncate() throws Exception {
		File f = tmp.newFile("m.bin");
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		MarkableFileWriter w = new MarkableFileWriter(raf);
		w.write("head".getBytes(), 0, 4);
		w.mark("a");
		w.write("XXXX".getBytes(), 0, 4);
		// Marking "a" again at offset 8 replaces the mark at 4, as seekMark("a") below lands on 8.
		w.mark("a");
		w.write("tail".getBytes(), 0, 4);
		// An unknown mark returns false and leaves the pointer at 12.
		assertFalse(w.seekMark("none"));
		assertEquals(12, raf.getFilePointer());
		assertTrue(w.seekMark("a"));
		assertEquals(8, raf.getFilePointer());
		// reset goes back to 12, the position before the seek.
		w.reset();
		assertEquals(12, raf.getFilePointer());
		w.seekMark("a");
		w.writeByte('!');
		// '!' overwrites offset 8 and truncate cuts at 9, giving headXXXX!.
		w.truncate();
		w.setCloseOnCommit(true);
		w.commit();
		assertEquals("headXXXX!", new String(java.nio.file.Files.readAllBytes(f.toPath())));
	}

	@Test
	public void foldersFilteredByWildcard() throws Exception {
		File root = tmp.newFolder("r");
		for (String n : new String[] { "data1", "data22", "dat", "logs" }) {
			new File(root, n).mkdir();
		}
		new File(root, "data3").createNewFile();
		// data?* needs at least one character after data, so dat is left out; data3 is a file and
		// the filter skips it.
		String[] names = root.list(new WildcardDirectoryFilter("data?*"));
		Arrays.sort(names);
		assertEquals(Arrays.asList("data1", "data22"), Arrays.asList(names));
		// With no pattern all four folders pass, still without the file.
		assertEquals(4, root.list(new WildcardDirectoryFilter()).length);
		assertTrue(TextUtil.matchesWildcard("a.b.c", "a*c"));
		// * can take "abc" so b meets the second b and ? the final d; a? fails on abc because the
		// whole text must match.
		assertTrue(TextUtil.matchesWildcard("abcbd", "*b?"));
		assertFalse(TextUtil.matchesWildcard("abc", "a?"));
		assertFalse(TextUtil.matchesWildcard("abc", "*d*"));
	}

	@Test
	public void tempFilesAndSizedFiles() throws Exception {
		SystemHelper h = new FileSystemHelper();
		File missingDir = new File(tmp.getRoot(), "missing");
		// A missing folder falls back to java.io.tmpdir.
		File t = h.createTempFileIn(missingDir.getPath());
		assertTrue(t.exists());
		assertEquals(new File(System.getProperty("java.io.tmpdir")).getCanonicalFile(), t.getParentFile().getCanonicalFile());
		t.delete();
		File plain = tmp.newFile("plain");
		try {
			// A path naming an ordinary file fails with code 285.
			new PlatformSocketFactory().createTempFileIn(plain.getPath());
			fail();
		} catch (CoreException e) {
			assertEquals(285, e.getCode());
			assertTrue(e.getMessage().startsWith("Error creating temporary file: "));
		}
		RandomAccessFile r = h.openFileWithLength(new File(tmp.getRoot(), "sized").getPath(), 100);
		assertEquals(100, r.length());
		// The file opens at length 100 with the pointer at its end.
		assertEquals(100, r.getFilePointer());
		r.close();
	}
}
