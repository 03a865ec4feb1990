/*
 * Exercises FileUtil digests and folder maps, and DecimalFormatUtil rounding, on temporary files
 * and fixed values.
 */
package cn.com.bratelin.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileDigestsAndFolderMap() throws Exception {
        File file = folder.newFile("a.txt");
        Files.write(file.toPath(), "line 167".getBytes(StandardCharsets.US_ASCII));
        File sub = folder.newFolder("sub");
        File inner = new File(sub, "b.txt");
        // Both files hold the same bytes, so both must produce the same MD5 below.
        Files.write(inner.toPath(), "line 167".getBytes(StandardCharsets.US_ASCII));

        assertEquals("0e6dbcfe7440dabf8f0e6d6b7bb8b58f", FileUtil.getFileMD5(file));
        assertEquals("038e19135326e5e8d1a0c716ba7db0b076fbd8da", FileUtil.getFileSha1(file));
        // A directory has no file digest and gives null.
        assertNull(FileUtil.getFileMD5(sub));

        // Non-recursive mode sees only a.txt at the root. Recursive mode also adds sub/b.txt,
        // keyed by its path.
        Map<String, String> flat = FileUtil.getDirMD5(folder.getRoot(), false);
        assertEquals(1, flat.size());
        Map<String, String> deep = FileUtil.getDirMD5(folder.getRoot(), true);
        assertEquals(2, deep.size());
        assertEquals("0e6dbcfe7440dabf8f0e6d6b7bb8b58f", deep.get(inner.getPath()));
    }

    @Test
    public void roundsHalfUp() {
        // Halves must round away from zero, so -2.5 becomes -3.0. A delta of 0 demands an exact
        // match.
        assertEquals(2.68, DecimalFormatUtil.doubleRound(2.675, 2), 0);
        assertEquals(-3.0, DecimalFormatUtil.doubleRound(-2.5, 0), 0);
        assertEquals(1.2f, DecimalFormatUtil.floatRound(1.15f, 1), 0);
    }
}
