package renrano.combofs.persist;

import java.io.FileNotFoundException;

import renrano.combofs.model.ComboFile;

/**
 * Keeps the record of each stored file.
 */
public interface ComboFileDao {

    void save(ComboFile comboFile);

    void addMD5(Long id, String md5);

    ComboFile find(Long id) throws FileNotFoundException;

    boolean delete(Long id);

}
