/*
 * Wraps a File as a Glide resource through SimpleResource.
 */
package file;

import app.resource.SimpleResource;

import java.io.File;

public class FileFetcher extends SimpleResource<File> {

    public FileFetcher(File file) {
        super(file);
    }
}
