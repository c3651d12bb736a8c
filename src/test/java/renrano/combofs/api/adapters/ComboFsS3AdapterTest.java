/*
 * Runs ComboS3 against an S3Mock server, started once for the class on the port named in the
 * endpoint property, with the bucket ensured before each test. One test stores by generated id and
 * checks the bytes, the JSON metadata with size and ETag, and the MD5. The other stores by a
 * caller-given key and checks key normalising, reading, URL download, object metadata and delete.
 */
package renrano.combofs.api.adapters;

import com.alibaba.fastjson.JSONObject;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.google.common.hash.Hashing;
import com.google.common.io.Resources;

import io.findify.s3mock.S3Mock;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;

import renrano.combofs.api.ComboFs;
import renrano.combofs.api.ComboS3;
import renrano.combofs.config.S3Config;
import renrano.combofs.model.ComboFile;
import renrano.combofs.model.FileMeta;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.*;

/**
 * S3 mode: run with the S3 SDK and without the Oracle driver on the classpath, on an in-process
 * S3Mock server in place of S3.
 */
@SpringBootTest(properties = {"combofs.s3.endpoint=http://127.0.0.1:18001", "combofs.s3.bucket=combofs"})
class ComboFsS3AdapterTest {

    private static final byte[] BYTES = "hello combofs".getBytes(StandardCharsets.UTF_8);

    private static S3Mock s3Mock;

    @Autowired
    private ComboS3 comboS3;

    @BeforeAll
    static void startS3() {
        s3Mock = new S3Mock.Builder().withPort(18001).withInMemoryBackend().build();
        s3Mock.start();
    }

    @AfterAll
    static void stopS3() {
        s3Mock.shutdown();
    }

    // The in-memory backend starts empty, so the bucket is created here; because the mock lives
    // for the whole class, the existence check skips creation for whichever test runs second.
    @BeforeEach
    void createBucket(@Autowired S3Config s3Config) {
        AmazonS3 client = s3Config.client();
        if (!client.doesBucketExistV2("combofs")) {
            client.createBucket("combofs");
        }
    }

    @Test
    @SuppressWarnings("deprecation")
    void savesReadsAndDeletesById(@Autowired ComboFs comboFs) throws Exception {
        assertSame(comboS3, comboFs);
        ComboFile saved = comboS3.save(BYTES, FileMeta.build().add("name", "a.txt"));
        Long id = saved.getId();
        // With a generated id, the object key is the id's decimal string.
        assertEquals(id.toString(), saved.getUri());

        ComboFile read = comboS3.getComboFile(id);
        assertArrayEquals(BYTES, read.getFileBytes());
        assertArrayEquals(BYTES, comboS3.getBytes(id));
        JSONObject meta = JSONObject.parseObject(read.getMeta());
        assertEquals("a.txt", meta.getString("name"));
        assertEquals(String.valueOf(BYTES.length), meta.getString("contentLength"));
        assertEquals(Hashing.md5().hashBytes(BYTES).toString(), read.getMd5());
        // For these 13 bytes contentLength is "13", and the MD5 hex is both the file's md5 and the
        // ETag that S3 reported.
        assertEquals(read.getMd5(), meta.getString("eTag"));

        assertTrue(comboS3.delete(id));
        assertThrows(FileNotFoundException.class, () -> comboS3.getComboFile(id));
    }

    @Test
    void savesReadsSignsAndDeletesByKey() throws Exception {
        ComboFile saved = comboS3.save(BYTES, "\\dir\\a.txt", FileMeta.build().add("name", "a.txt"));
        // Backslashes become slashes and the leading separator is dropped, so "\dir\a.txt" is
        // stored under "dir/a.txt", and the raw form still reads it back below.
        assertEquals("dir/a.txt", saved.getUri());

        ComboFile read = comboS3.getComboFile("\\dir\\a.txt");
        assertEquals(ComboFile.EMPTY_ID, read.getId());
        assertArrayEquals(BYTES, read.getFileBytes());
        assertArrayEquals(BYTES, comboS3.getBytes("dir/a.txt"));
        // A file saved by key carries EMPTY_ID, and asking for bytes by that id fails with a
        // runtime exception.
        assertThrows(RuntimeException.class, () -> comboS3.getBytes(ComboFile.EMPTY_ID));

        assertArrayEquals(BYTES, Resources.toByteArray(comboS3.getUrl("dir/a.txt")));
        ObjectMetadata meta = comboS3.getMeta("dir/a.txt");
        assertEquals("a.txt", meta.getUserMetaDataOf("name"));
        assertEquals(BYTES.length, meta.getContentLength());

        // A leading slash is stripped too, so "/dir/a.txt" deletes the same object.
        assertTrue(comboS3.delete("/dir/a.txt"));
        assertThrows(FileNotFoundException.class, () -> comboS3.getBytes("dir/a.txt"));
    }
}
