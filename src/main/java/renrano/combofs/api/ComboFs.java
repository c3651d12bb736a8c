/*
 * Declares file storage operations that address a file either by a numeric id or by a URI string.
 * Through them a caller reads a whole file as a ComboFile or as raw bytes, saves from a byte array
 * or stream with optional FileMeta, and deletes.
 */
package renrano.combofs.api;

import java.io.IOException;
import java.io.InputStream;

import renrano.combofs.model.ComboFile;
import renrano.combofs.model.FileMeta;

/**
 * 统一接口
 */
public interface ComboFs {

    /**
     * 获取ComboFile对象
     *
     * @param id 文件Id
     * @return ComboFile
     * @throws IOException 文件读取异常
     */
    ComboFile getComboFile(Long id) throws IOException;

    /**
     * 获取ComboFile对象
     *
     * @param fileUri 文件URI
     * @return ComboFile
     * @throws IOException 文件读取异常
     */
    ComboFile getComboFile(String fileUri) throws IOException;


    byte[] getBytes(Long id) throws IOException;

    byte[] getBytes(String fileUri) throws IOException;

    ComboFile save(byte[] b) throws IOException;

    ComboFile save(InputStream in) throws IOException;

    void save(byte[] b, String fileUri) throws IOException;

    void save(InputStream in, String fileUri) throws IOException;

    ComboFile save(byte[] b, FileMeta fileMeta) throws IOException;

    ComboFile save(byte[] b, String fileUri, FileMeta fileMeta) throws IOException;

    /**
     * Deletion reports its outcome as a boolean rather than by throwing.
     */
    boolean delete(Long id);

    boolean delete(String fileUri);

}
