/*
 * Checks the disk-backed ComboFs over a files root under target. Each save variant must put the
 * bytes at a path derived from the id, and reading and deleting by id must work. Every call that
 * takes a caller-given path must be refused. It also checks that a freshly built id generator
 * issues an id above one already issued.
 */
package renrano.combofs.api.adapters;

import com.google.common.io.Files;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import renrano.combofs.api.ComboFs;
import renrano.combofs.id.IdMaker;
import renrano.combofs.id.impl.SequenceIdImpl;
import renrano.combofs.model.ComboFile;
import renrano.combofs.model.FileMeta;
import renrano.combofs.path.impl.PathMakerUtil;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Disk mode: run without the S3 SDK and the Oracle driver on the classpath.
 */
@SpringBootTest(properties = "combofs.root=target/combofs/")
class ComboFsAdapterTest {

    private static final byte[] BYTES = "hello combofs".getBytes(StandardCharsets.UTF_8);

    @Autowired
    private ComboFs comboFs;

    @Test
    void savesReadsAndDeletesByIdOnDisk() throws IOException {
        assertInstanceOf(ComboFsAdapter.class, comboFs);
        ComboFile[] saved = {comboFs.save(BYTES), comboFs.save(new ByteArrayInputStream(BYTES)),
                comboFs.save(BYTES, FileMeta.build().add("name", "a.txt"))};
        for (ComboFile file : saved) {
            Long id = file.getId();
            // The expected layout is the root, then two hex folders from the id string's hash,
            // then the id as the file name; a hash ending in 0x3fa2 gives
            // target/combofs/3f/a2/<id>.
            String uri = "target/combofs/" + PathMakerUtil.caculatePath(id.toString()) + id;
            assertEquals(uri, file.getUri());
            assertArrayEquals(BYTES, Files.toByteArray(new File(uri)));

            ComboFile read = comboFs.getComboFile(id);
            assertEquals(uri, read.getUri());
            assertArrayEquals(BYTES, read.getFileBytes());
            assertArrayEquals(BYTES, comboFs.getBytes(id));

            assertTrue(comboFs.delete(id));
            assertFalse(new File(uri).exists());
            // A second delete of the same id returns false rather than throwing.
            assertFalse(comboFs.delete(id));
        }
        assertNotEquals(saved[0].getId(), saved[1].getId());
    }

    @Test
    void idsStayUniqueAcrossRestarts(@Autowired IdMaker idMaker) throws InterruptedException {
        Long before = idMaker.makeId();
        // The pause moves the clock past the millisecond inside before, and that millisecond fills
        // the highest bits, so any later millisecond gives a larger id whatever the worker and
        // sequence bits hold.
        Thread.sleep(2);
        // A restarted application builds its generator anew, as the auto-configuration does.
        assertTrue(new SequenceIdImpl(1L).makeId() > before);
        assertTrue(idMaker.makeId() > before);
    }

    @Test
    void rejectsEveryUriVariant() {
        assertThrows(IOException.class, () -> comboFs.getComboFile("a.txt"));
        assertThrows(IOException.class, () -> comboFs.getBytes("a.txt"));
        assertThrows(IOException.class, () -> comboFs.save(BYTES, "a.txt"));
        assertThrows(IOException.class, () -> comboFs.save(new ByteArrayInputStream(BYTES), "a.txt"));
        assertThrows(IOException.class, () -> comboFs.save(BYTES, "a.txt", FileMeta.build()));
        assertFalse(comboFs.delete("a.txt"));
    }
}
