package file;

import app.resource.a_2;

import java.io.File;

/**
 * Adds nothing to the base class; the file goes straight to it.
 */
public class FileFetcher extends a_2<File> {

    public FileFetcher(File file) {
        super(file);
    }
}
