/*
 * Lays out files on the local disk under the configured root directory. The relative directory is
 * computed from the file name or id by PathMakerUtil, and is created on disk when needed.
 */
package renrano.combofs.path.impl;

import renrano.combofs.path.PathMaker;
import renrano.combofs.util.IOUtil;

import org.springframework.beans.factory.annotation.Value;

public class PathMakerFSImpl implements PathMaker {

    @Value("${combofs.root}")
    protected String root;

    @Override
    public String makePath(String fileName){
        String path = PathMakerUtil.caculatePath(fileName);
        // The directory is created as a side effect, so makePath touches the disk.
        IOUtil.ensureExists(root+path);
        return path;
    }

    @Override
    public String getPath(Long id) {
        return PathMakerUtil.caculatePath(id.toString());
    }

    @Override
    public String getUri(Long id) {
        // Calls makePath, so building a URI also creates the directory. The result is root +
        // directory + id.
        return root+makePath(id.toString())+id.toString();
    }


}
