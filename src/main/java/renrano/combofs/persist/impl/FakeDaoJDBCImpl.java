/*
 * ComboFileDao used when no Oracle driver is present. Nothing is stored: save and addMD5 do
 * nothing, find returns a file holding only its id, and delete reports success.
 */
package renrano.combofs.persist.impl;

import renrano.combofs.model.ComboFile;
import renrano.combofs.path.PathMaker;
import renrano.combofs.persist.ComboFileDao;

import org.springframework.beans.factory.annotation.Autowired;

public class FakeDaoJDBCImpl implements ComboFileDao {

    @Autowired
    private PathMaker pathMaker;

    @Override
    public void save(ComboFile comboFile) {

    }

    @Override
    public void addMD5(Long id, String md5) {

    }

    @Override
    public ComboFile find(Long id) {
        // No lookup takes place, so any id yields a file carrying only that id.
        return ComboFile.build(id);
    }

    @Override
    public boolean delete(Long id) {
        // Returns true even though nothing was deleted.
        return true;
    }


}
