/*
 * Stores files on the local file system, addressing each only by a generated numeric id. A save
 * takes an id from IdMaker, writes the bytes where PathMaker places that id, and records a
 * ComboFile through ComboFileDao. It then hashes the file on a background executor and adds the
 * MD5 to that record. Every URI-addressed operation throws IOException, and delete by URI returns
 * false.
 */
package renrano.combofs.api.adapters;

import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import renrano.combofs.api.ComboFs;
import renrano.combofs.id.IdMaker;
import renrano.combofs.model.ComboFile;
import renrano.combofs.model.FileMeta;
import renrano.combofs.path.PathMaker;
import renrano.combofs.persist.ComboFileDao;
import renrano.combofs.util.ConcurrentUtil;
import renrano.combofs.util.IOUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Description: FileSystem方式存储适配器
 */
public class ComboFsAdapter implements ComboFs {

    private final static Logger logger = LoggerFactory.getLogger(ComboFsAdapter.class);

    /**
     * 配置文件中配置的文件保存路径
     */
    @Value("${combofs.root}")
    protected String root;

    /**
     * Supplies the id for each new file; that id then determines both the file location and the
     * DAO key.
     */
    @Autowired
    private IdMaker sequence;

    @Autowired
    private PathMaker pathMaker;

    @Autowired
    private ComboFileDao comboFileDao;

    /**
     * Runs the MD5 tasks that save submits, so save returns without waiting for the hash.
     */
    private ListeningExecutorService service = ConcurrentUtil.service();

    @Override
    public ComboFile getComboFile(Long id) throws IOException {
        // The record comes from the DAO, but its uri and bytes are filled in here from PathMaker
        // and the file itself, so a file missing on disk fails with IOException after the record
        // was found.
        ComboFile comboFile = comboFileDao.find(id);
        String uri = pathMaker.getUri(id);

        comboFile.setUri(uri);
        comboFile.setFileBytes(Files.asByteSource(new File(uri)).read());
        return comboFile;
    }

    @Override
    public ComboFile getComboFile(String fileUri) throws IOException {
        throw new IOException("文件系统模式不支持直接使用Uri方式写入或访问文件！");
    }


    /**
     * 获取文件二进制
     *
     * @param id 文件Id
     * @return 文件二进制数组
     * @throws IOException 文件读取异常
     */
    @Override
    public byte[] getBytes(Long id) throws IOException {
        // Builds the path from root, PathMaker.getPath and the id, and reads the file without
        // consulting the DAO.
        return Files.asByteSource(new File(root + pathMaker.getPath(id) + id)).read();
    }

    @Override
    public byte[] getBytes(String fileUri) throws IOException {
        throw new IOException("文件系统模式不支持直接使用Uri方式写入或访问文件！");
    }

    @Override
    public ComboFile save(byte[] bytes) throws IOException {
        Long id = sequence.makeId();
        return this.save(id, bytes, null);
    }

    @Override
    public ComboFile save(InputStream in) throws IOException {
        byte[] bytes = ByteStreams.toByteArray(in);
        return this.save(bytes);
    }

    @Override
    public void save(byte[] b, String fileUri) throws IOException {
        throw new IOException("文件系统模式不支持直接使用Uri方式写入或访问文件！");
    }

    @Override
    public void save(InputStream in, String fileUri) throws IOException {
        throw new IOException("文件系统模式不支持直接使用Uri方式写入或访问文件！");
    }


    @Override
    public ComboFile save(byte[] bytes, FileMeta fileMeta) throws IOException {
        Long id = sequence.makeId();
        return this.save(id, bytes, fileMeta);
    }

    @Override
    public ComboFile save(byte[] b, String fileUri, FileMeta fileMeta) throws IOException {
        throw new IOException("文件系统模式不支持直接使用Uri方式写入或访问文件！");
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
    private ComboFile save(Long id, byte[] bytes, FileMeta fileMeta) throws IOException {
        String uri = writeFile(bytes, id);
        ComboFile comboFile = ComboFile.build(id, uri, fileMeta, null);
        // The record is saved before the MD5 task is submitted, so addMD5 targets a record already
        // stored; the returned ComboFile does not carry the hash.
        comboFileDao.save(comboFile);
        service.submit(() -> {
            String md5 = IOUtil.getMD5(pathMaker.getUri(id));
            comboFileDao.addMD5(id, md5); // 异步加入文件md5
        });
        return comboFile;
    }

    @Override
    public boolean delete(Long id) {
        // The DAO record is removed first, and the result reflects only the file deletion, so a
        // missing file yields false even though its record is gone.
        comboFileDao.delete(id);
        return new File(pathMaker.getUri(id)).delete();
    }

    @Override
    public boolean delete(String fileUri) {
        return false;
    }


    private String writeFile(byte[] bytes, Long id) throws IOException {
        // 构建存储路径
        pathMaker.makePath(id.toString());
        // makePath is called with the id before getUri, and the file goes to the uri that reads,
        // the MD5 task and delete derive again from the same id.
        String fileUri = pathMaker.getUri(id);
        Files.write(bytes, new File(fileUri));
        logger.info("文件:[{}]写入成功!", fileUri);
        return fileUri;
    }
}
