/*
 * Stores files as objects in one S3 bucket, addressed either by a generated id, whose decimal
 * string is the key, or by a caller URI normalized by toKey. Writes turn FileMeta entries into S3
 * user metadata and upload the bytes from memory. Reads fetch the object, load its whole content,
 * and turn user metadata back into FileMeta with content length and ETag added. Presigned URLs and
 * object metadata are served for the same keys.
 */
package renrano.combofs.api.adapters;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;

import renrano.combofs.api.ComboS3;
import renrano.combofs.config.S3Config;
import renrano.combofs.id.IdMaker;
import renrano.combofs.model.ComboFile;
import renrano.combofs.model.FileMeta;
import renrano.combofs.util.DateUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Description: S3方式存储适配器
 */
public class ComboFsS3Adapter implements ComboS3 {

    private final static Logger logger = LoggerFactory.getLogger(ComboFsS3Adapter.class);

    /**
     * Falls back to the bucket name nonexist when combofs.s3.bucket is not configured.
     */
    @Value("${combofs.s3.bucket:nonexist}")
    protected String bucket;

    @Autowired
    S3Config s3Config;

    @Autowired
    private IdMaker sequence;


    @Override
    public ComboFile getComboFile(Long id) throws IOException {
        // An id of 42 is read from key "42", the same key saveFile writes for that id.
        S3Object object = getFileObject(id.toString());
        ComboFile file = ComboFile.build(id, id.toString(), convertS3ToFileMeta(object.getObjectMetadata()),
                getFileBytes(object), object.getObjectMetadata().getETag());
        // Closing the S3Object after its bytes are read releases the HTTP connection it holds.
        object.close();
        return file;
    }

    @Override
    public ComboFile getComboFile(String fileUri) throws IOException{
        S3Object object = getFileObject(fileUri);
        // Unlike the id overload, this build call takes no id; the uri is passed as given, while
        // the object was fetched under its normalized key.
        ComboFile file = ComboFile.build(fileUri, convertS3ToFileMeta(object.getObjectMetadata()),
                getFileBytes(object), object.getObjectMetadata().getETag());
        object.close();
        return file;
    }

    @Override
    public byte[] getBytes(Long id) throws IOException{
        // ComboFile.EMPTY_ID is rejected with an unchecked exception, whose message points callers
        // to the URI overload, instead of being looked up as a key.
        if (ComboFile.EMPTY_ID.equals(id)) {
            throw new RuntimeException("该文件使用URI保存，请使用getBytes(String fileUri)方法进行文件读取！");
        }
        return getBytes(id.toString());
    }

    @Override
    public byte[] getBytes(String fileUri) throws IOException{
        // Only the content stream is closed here, by getFileBytes; the S3Object itself is not
        // closed.
        return getFileBytes(getFileObject(fileUri));
    }

    @Override
    public ComboFile save(byte[] bytes) throws IOException {
        return this.save(bytes, FileMeta.build());
    }

    @Override
    public ComboFile save(InputStream in) throws IOException{
        byte[] bytes = ByteStreams.toByteArray(in);
        return this.save(bytes);
    }

    @Override
    public ComboFile save(byte[] bytes, FileMeta fileMeta) throws IOException {
        Long id = sequence.makeId();
        return this.saveFile(id, bytes, fileMeta);
    }

    @Override
    public void save(byte[] bytes, String fileUri) throws IOException {
        // A null FileMeta yields S3 metadata with only the content length set.
        this.save(bytes, fileUri, null);
    }

    @Override
    public void save(InputStream in, String fileUri) throws IOException{
        byte[] bytes = ByteStreams.toByteArray(in);
        this.save(bytes, fileUri);
    }

    @Override
    public ComboFile save(byte[] bytes, String fileUri, FileMeta fileMeta) throws IOException {
        this.writeFile(bytes, fileUri, fileMeta);
        // The result is built from the normalized key and the FileMeta, so "\a\b.txt" comes back
        // as "a/b.txt".
        return ComboFile.build(toKey(fileUri), fileMeta);
    }

    @Override
    public boolean delete(Long id) {
        logger.info("删除文件: id={}", id);
        // The id's decimal string is the key used by id-based saves, and toKey leaves it
        // unchanged.
        this.delete(id.toString());
        return true;
    }

    @Override
    public boolean delete(String fileUri) {
        logger.info("删除文件: fileUri={}", fileUri);
        // Returns true whenever deleteObject does not throw; S3 does not report an error for a key
        // that does not exist.
        s3Config.client().deleteObject(bucket, toKey(fileUri));
        return true;
    }

    /**
     * 存储文件
     *
     * @param id        文件Id
     * @param bytes     文件二进制数组
     * @param fileMeta 文件元数据
     * @return 含有id的文件信息
     * @throws IOException 文件写入异常
     */
    private ComboFile saveFile(Long id, byte[] bytes, FileMeta fileMeta) throws IOException {
        this.writeFile(bytes, id.toString(), fileMeta);
        return ComboFile.build(id, id.toString(), fileMeta, null);
    }

    private void writeFile(byte[] bytes, String fileUri, FileMeta meta) throws IOException {
        fileUri = toKey(fileUri);
        ObjectMetadata metadata = convertFileMetaToS3(meta);
        // Setting the length from the array lets the SDK stream the upload without buffering it to
        // measure its size.
        metadata.setContentLength(bytes.length);
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, fileUri, new ByteArrayInputStream(bytes), metadata);
        s3Config.client().putObject(putObjectRequest);
        logger.info("文件:[{}]写入成功!", fileUri);
    }

    /**
     * The bucket key of a uri, used by writes, reads and deletes alike. For example, "\dir\a.png"
     * becomes "dir/a.png", and only one leading slash is stripped, so "//a" becomes "/a".
     */
    private String toKey(String fileUri) {
        fileUri = StringUtils.replace(fileUri, "\\", "/");
        if (fileUri.startsWith("/")) {
            // A null uri fails here with NullPointerException, since StringUtils.replace returns
            // null for null input.
            fileUri = StringUtils.substringAfter(fileUri, "/");
        }
        return fileUri;
    }

    private ObjectMetadata convertFileMetaToS3(FileMeta meta) {
        ObjectMetadata metadata = new ObjectMetadata();
        // Null gives empty metadata; writeFile still sets the content length on it.
        if (meta == null) {
            return metadata;
        }
        // A value that is not a String, as FileMeta.set can parse from JSON, throws
        // ClassCastException.
        meta.getData().entrySet().stream().forEach(o -> {
            metadata.addUserMetadata(o.getKey(), o.getValue());
        });
        return metadata;
    }

    private FileMeta convertS3ToFileMeta(ObjectMetadata meta) {
        FileMeta fileMeta = new FileMeta();
        if (meta == null) {
            return fileMeta;
        }
        meta.getUserMetadata().entrySet().stream().forEach(o -> {
            fileMeta.add(o.getKey(), o.getValue());
        });
        // These two entries are added after the user metadata, and a null ETag becomes the string
        // "null" through String.valueOf.
        fileMeta.add("contentLength", String.valueOf(meta.getContentLength()));
        fileMeta.add("eTag", String.valueOf(meta.getETag()));
        return fileMeta;
    }


    /**
     * Reads the entire object into memory. The stream is closed even when reading fails.
     */
    private byte[] getFileBytes(S3Object object) throws IOException {
        try (S3ObjectInputStream inputStream = object.getObjectContent()) {
            return ByteStreams.toByteArray(inputStream);
        }
    }

    private S3Object getFileObject(String fileKey) throws FileNotFoundException {
        try {
            return s3Config.client().getObject(bucket, toKey(fileKey));
        } catch (AmazonS3Exception e) {
            // Only a 404 becomes a checked FileNotFoundException; other S3 errors become an
            // unchecked AmazonServiceException with a fixed message, and other SDK exceptions pass
            // through unchanged.
            if (404 == e.getStatusCode()) {
                logger.error("S3读取失败:文件bucket=[{}], key=[{}]不存在！", bucket, fileKey);
                throw new FileNotFoundException("文件读取失败:[" + fileKey + "]不存在！");
            } else {
                throw new AmazonServiceException("S3文件读取失败！");
            }
        }
    }

    @Override
    public URL getUrl(String fileKey) {
        return getUrl(fileKey, DateUtil.expiredMinutes(10L));
    }

    @Override
    public URL getUrl(String fileKey, Date expired) {
        // The presigned URL lets its holder access the key without credentials until the given
        // expiry.
        return s3Config.client().generatePresignedUrl(bucket, toKey(fileKey), expired);
    }

    @Override
    public ObjectMetadata getMeta(String fileKey) {
        // Fetches only the object's metadata, not its content, as it stands at call time.
        return s3Config.client().getObjectMetadata(bucket, toKey(fileKey));
    }
}
