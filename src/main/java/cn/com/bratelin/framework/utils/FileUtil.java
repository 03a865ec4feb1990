/*
 * Computes hex MD5 and SHA-1 digests of files, collects MD5 digests for the files of a directory,
 * and creates directories. getDirMD5 passes each entry to getFileMD5 and gathers the results by
 * path. The digest methods return null instead of throwing when the input is not a regular file or
 * reading fails.
 */
package cn.com.bratelin.framework.utils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class FileUtil {

    static public String TAG = FileUtil.class.getSimpleName();

    /**
     * Description 获取文件MD5值
     */
    public static String getFileMD5(File file) {
        // Directories and missing paths give null.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            try {
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 keeps the digest positive, and %032x left-pads with zeros so the result is
        // always 32 hex characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    /**
     * Description 获取文件夹中文件的MD5值
     *
     * @param listChild
     * ;true递归子目录中的文件
     */
    public static Map<String, String> getDirMD5(File file, boolean listChild) {
        if (!file.isDirectory()) {
            return null;
        }
        String md5;
        Map<String, String> map = new HashMap<String, String>();
        File files[] = file.listFiles();
        // listFiles gives null when the directory cannot be read; that case returns an empty map
        // rather than null.
        if (files == null) {
            return map;
        }
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            // Without listChild, subdirectories fall through to getFileMD5, which returns null for
            // them, so they are left out of the map.
            if (f.isDirectory() && listChild) {
                map.putAll(getDirMD5(f, listChild));
            } else {
                md5 = getFileMD5(f);
                if (md5 != null) {
                    // Keys come from getPath, so they are relative or absolute exactly as the
                    // given directory path was.
                    map.put(f.getPath(), md5);
                }
            }
        }
        return map;
    }

    public static String getFileSha1(File file) {
        String result = null;
        if (file.isFile()) {
            MessageDigest digest;
            FileInputStream in = null;
            byte buffer[] = new byte[8192];
            int len;
            try {
                digest = MessageDigest.getInstance("SHA-1");
                in = new FileInputStream(file);
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
                BigInteger bigInt = new BigInteger(1, digest.digest());
                // %040x pads the result to the 40 hex characters of a SHA-1 digest.
                result = String.format("%040x", bigInt);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return result;
    }

    /**
     * Returns the given path whether or not mkdirs succeeded.
     */
    public static String makeDirs(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

}
