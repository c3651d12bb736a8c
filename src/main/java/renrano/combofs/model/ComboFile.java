package renrano.combofs.model;

/**
 * A stored file: its id, where it lies, its metadata, its bytes once read, and its MD5.
 */
public class ComboFile {

    /**
     * The id of a file saved by URI; generated ids are never negative.
     */
    public static final Long EMPTY_ID = -1L;

    private Long id;

    private String uri;

    private FileMeta meta;

    private byte[] fileBytes;

    private String md5;

    public static ComboFile build(Long id) {
        return build(id, null, null, null, null);
    }

    public static ComboFile build(Long id, String uri, FileMeta meta, String md5) {
        return build(id, uri, meta, null, md5);
    }

    public static ComboFile build(Long id, String uri, FileMeta meta, byte[] fileBytes, String md5) {
        ComboFile comboFile = new ComboFile();
        comboFile.id = id;
        comboFile.uri = uri;
        comboFile.meta = meta;
        comboFile.fileBytes = fileBytes;
        comboFile.md5 = md5;
        return comboFile;
    }

    public static ComboFile build(String uri, FileMeta meta) {
        return build(EMPTY_ID, uri, meta, null, null);
    }

    public static ComboFile build(String uri, FileMeta meta, byte[] fileBytes, String md5) {
        return build(EMPTY_ID, uri, meta, fileBytes, md5);
    }

    public Long getId() {
        return id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * The metadata as persisted: the JSON string of the FileMeta, or null when there is none.
     */
    public String getMeta() {
        return meta == null ? null : meta.get();
    }

    public byte[] getFileBytes() {
        return fileBytes;
    }

    public void setFileBytes(byte[] fileBytes) {
        this.fileBytes = fileBytes;
    }

    public String getMd5() {
        return md5;
    }
}
