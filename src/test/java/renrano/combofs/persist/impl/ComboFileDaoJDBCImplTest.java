/*
 * Runs the disk store with a database record per file, using in-memory H2 in Oracle mode, with the
 * table built from combofile.sql before the tests. It checks that a save writes a row with id,
 * uri, JSON meta and creation time, and that the MD5 reaches the row afterwards. It also checks
 * that delete removes both the row and the file.
 */
package renrano.combofs.persist.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.common.hash.Hashing;
import com.jfinal.plugin.activerecord.Db;
import com.jfinal.plugin.activerecord.Record;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

import renrano.combofs.api.ComboFs;
import renrano.combofs.model.ComboFile;
import renrano.combofs.model.FileMeta;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Database mode: run with the Oracle driver and without the S3 SDK on the classpath, on H2 in
 * Oracle mode in place of the Oracle database.
 */
@SpringBootTest(properties = {"combofs.root=target/combofs-db/", "combofs.db.url=" + ComboFileDaoJDBCImplTest.URL,
        "combofs.db.username=sa", "combofs.db.password=sa"})
class ComboFileDaoJDBCImplTest {

    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive when connections close, so the table
    // made in createTable is still there when the Spring context connects.
    static final String URL = "jdbc:h2:mem:combofs;MODE=oracle;DB_CLOSE_DELAY=-1";

    private static final byte[] BYTES = "hello combofs".getBytes(StandardCharsets.UTF_8);

    @Autowired
    private ComboFs comboFs;

    @BeforeAll
    static void createTable() throws SQLException {
        RunScript.execute(URL, "sa", "sa", "classpath:combofile.sql", StandardCharsets.UTF_8, false);
    }

    @Test
    @SuppressWarnings("deprecation")
    void recordsEachFileInTable() throws Exception {
        ComboFile saved = comboFs.save(BYTES, FileMeta.build().add("name", "a.txt"));
        Long id = saved.getId();
        Record row = Db.findFirst("select * from combofile where id=?", id);
        assertEquals(id, row.getLong("id"));
        assertEquals(saved.getUri(), row.getStr("uri"));
        assertEquals("a.txt", JSONObject.parseObject(row.getStr("meta")).getString("name"));
        assertNotNull(row.get("created"));

        String md5 = Hashing.md5().hashBytes(BYTES).toString();
        // The md5 column may still be null right after save, so the row is re-read every 50 ms, up
        // to 100 times, allowing about 5 seconds before the assertion below fails.
        for (int i = 0; i < 100 && row.getStr("md5") == null; i++) {
            Thread.sleep(50);
            row = Db.findFirst("select * from combofile where id=?", id);
        }
        assertEquals(md5, row.getStr("md5"));

        ComboFile read = comboFs.getComboFile(id);
        assertEquals(row.getStr("meta"), read.getMeta());
        assertArrayEquals(BYTES, read.getFileBytes());

        assertTrue(comboFs.delete(id));
        assertNull(Db.findFirst("select * from combofile where id=?", id));
        assertFalse(new File(saved.getUri()).exists());
        // Once deleted, the id is unknown, and reading it throws FileNotFoundException instead of
        // returning null.
        assertThrows(FileNotFoundException.class, () -> comboFs.getComboFile(id));
    }
}
