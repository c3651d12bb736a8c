package renrano.combofs.path.impl;

/**
 * Spreads files over two levels of subfolders taken from the name's hash.
 */
public class PathMakerUtil {

    /**
     * The same name always gives the same relative folder, for example "3f/a2/".
     */
    public static String caculatePath(String fileName) {
        int hash = fileName.hashCode();
        return String.format("%02x/%02x/", (hash >>> 8) & 0xff, hash & 0xff);
    }
}
