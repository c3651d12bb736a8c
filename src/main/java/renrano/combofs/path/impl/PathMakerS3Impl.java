/*
 * Path strategy used when the S3 SDK is present. It returns fixed values whatever its argument: a
 * constant text from makePath, an empty string from getPath and null from getUri.
 */
package renrano.combofs.path.impl;

import renrano.combofs.path.PathMaker;

public class PathMakerS3Impl implements PathMaker {
    @Override
    public String makePath(String fileName) {
        return "maybe from db or cache!";
    }

    @Override
    public String getPath(Long id) {
        return "";
    }

    @Override
    public String getUri(Long id) {
        return null;
    }
}
