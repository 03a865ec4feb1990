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
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
        File sub = folder.newFolder("sub");
        File inner = new File(sub, "b.txt");
        Files.write(inner.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));

        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtil.getFileMD5(file));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", FileUtil.getFileSha1(file));
        assertNull(FileUtil.getFileMD5(sub));

        Map<String, String> flat = FileUtil.getDirMD5(folder.getRoot(), false);
        assertEquals(1, flat.size());
        Map<String, String> deep = FileUtil.getDirMD5(folder.getRoot(), true);
        assertEquals(2, deep.size());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", deep.get(inner.getPath()));
    }

    @Test
    public void roundsHalfUp() {
        assertEquals(1.13, DecimalFormatUtil.doubleRound(1.125, 2), 0);
        assertEquals(-3.0, DecimalFormatUtil.doubleRound(-2.5, 0), 0);
        assertEquals(0.13f, DecimalFormatUtil.floatRound(0.125f, 2), 0);
    }
}
