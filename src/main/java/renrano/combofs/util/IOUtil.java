package renrano.combofs.util;

import com.google.common.hash.Hashing;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

public class IOUtil {

    /**
     * Creates the folder and its parents when they are missing.
     */
    public static void ensureExists(String folder) {
        new File(folder).mkdirs();
    }

    /**
     * The lowercase hex MD5 of the file's bytes.
     */
    @SuppressWarnings("deprecation")
    public static String getMD5(String fileUri) {
        try {
            return Files.asByteSource(new File(fileUri)).hash(Hashing.md5()).toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
