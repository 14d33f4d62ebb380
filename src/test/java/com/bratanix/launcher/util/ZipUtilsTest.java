/*
 * Zips a temporary folder with ZipUtils at compression level 0 and at the default level, and
 * compares the packed size of a 99-byte file and the entry names. It then unzips everything, and
 * only entries under a prefix, into separate folders. It also checks that an entry whose name
 * climbs out of the target with ".." is skipped, and that an empty folder gives an archive with no
 * entries. The same o.zip is overwritten at each step.
 */
package com.bratanix.launcher.util;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Adds every entry name to names (the set grows across calls) and returns the compressed size
     * of a.txt.
     */
    static long packed(File zip, Set<String> names) throws IOException {
        try (ZipFile z = new ZipFile(zip)) {
            z.stream().forEach(e -> names.add(e.getName()));
            return z.getEntry("a.txt").getCompressedSize();
        }
    }

    @Test
    public void zipsFolderUnzipsAllOrByPrefixSkipsUpLevels() throws Exception {
        File src = tmp.newFolder("src"), zip = tmp.newFile("o.zip");
        new File(src, "img/deep").mkdirs();
        new File(src, "empty").mkdirs();
        Files.writeString(new File(src, "a.txt").toPath(), "a".repeat(99));
        Files.writeString(new File(src, "img/deep/b.txt").toPath(), "b");
        Set<String> names = new TreeSet<>();
        // At level 0 the 99 repeated bytes stay uncompressed, so with deflate's block overhead the
        // packed size exceeds 99; the default level brings it below 99.
        ZipUtils.zip(src, zip, 0);
        assertTrue(packed(zip, names) > 99);
        ZipUtils.zip(src, zip);
        assertTrue(packed(zip, names) < 99);
        // The union of both archives: the empty folder keeps an "empty/" entry, while img/deep
        // gets no entry of its own beside its file.
        assertEquals(Set.of("a.txt", "empty/", "img/deep/b.txt"), names);

        File all = tmp.newFolder("all"), part = tmp.newFolder("part");
        ZipUtils.unzip(zip.getPath(), all.getPath());
        assertEquals("a".repeat(99), Files.readString(new File(all, "a.txt").toPath()));
        assertTrue(new File(all, "empty").isDirectory());
        // With the "img/" prefix only matching entries are extracted, and they keep their full
        // path below the target.
        ZipUtils.unzip(zip.getPath(), "img/", part.getPath());
        assertArrayEquals(new String[] {"img"}, part.list());
        assertEquals("b", Files.readString(new File(part, "img/deep/b.txt").toPath()));

        // Both entries are left empty; only their names matter to the unzip below.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("../up.txt"));
            out.putNextEntry(new ZipEntry("ok.txt"));
        }
        File root = tmp.newFolder("root");
        // Only ok.txt is extracted; "../up.txt" must not appear in the target or in the folder
        // above it.
        ZipUtils.unzip(new FileInputStream(zip), root.getPath());
        assertArrayEquals(new String[] {"ok.txt"}, root.list());
        assertFalse(new File(tmp.getRoot(), "up.txt").exists());

        // Zipping an empty folder replaces the earlier archive with one that has no entries.
        ZipUtils.zip(tmp.newFolder("none"), zip);
        try (ZipFile z = new ZipFile(zip)) {
            assertEquals(0, z.size());
        }
    }
}
