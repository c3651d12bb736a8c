/*
 * Persists file records in the COMBOFILE table through JFinal's static Db helper, which needs the
 * ActiveRecord plugin started by JdbcDataSource. The stored URI comes from the injected PathMaker.
 * Meta is kept as a JSON string and is parsed back into a FileMeta on find.
 */
package renrano.combofs.persist.impl;

import com.jfinal.plugin.activerecord.Db;
import com.jfinal.plugin.activerecord.Record;

import java.io.FileNotFoundException;
import java.util.Date;

import renrano.combofs.model.ComboFile;
import renrano.combofs.model.FileMeta;
import renrano.combofs.path.PathMaker;
import renrano.combofs.persist.ComboFileDao;

import org.springframework.beans.factory.annotation.Autowired;

public class ComboFileDaoJDBCImpl implements ComboFileDao {

    @Autowired
    private PathMaker pathMaker;

    @Override
    public void save(ComboFile comboFile) {
        Record r = new Record();
        r.set("id",comboFile.getId());
        // With the filesystem path strategy, this call also creates the file's directory.
        r.set("uri",pathMaker.getUri(comboFile.getId()));
        r.set("meta",comboFile.getMeta());
        r.set("created",new Date());
        Db.save("COMBOFILE", r);
    }

    @Override
    public void addMD5(Long id, String md5) {
        // The MD5 is written in a separate update, so the row must already exist from save.
        Db.update("update combofile c set c.md5=? where c.id=?",md5,id);
    }

    @Override
    public ComboFile find(Long id) throws FileNotFoundException {
        Record r = Db.findFirst("select * from combofile c where id=?",id);
        if(r==null){
            // A missing row is reported as an exception rather than a null result.
            throw new FileNotFoundException("数据库中未找到ID=["+id+"]的记录");
        }
        FileMeta meta = FileMeta.build().set(r.getStr("meta"));
        // The MD5 column is not read back; the last argument is null.
        return ComboFile.build(id,r.getStr("uri"),meta,null);
    }

    @Override
    public boolean delete(Long id) {
        // Returns true only when exactly one row was removed.
        return Db.delete("delete from combofile c where id=?",id)==1;
    }


}
