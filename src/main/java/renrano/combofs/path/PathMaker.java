/*
 * Strategy for choosing a file's storage directory and full location.
 */
package renrano.combofs.path;

public interface PathMaker {

    String makePath(String fileName);
    String getPath(Long id);
    String getUri(Long id);

}
