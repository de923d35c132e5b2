package tar;

/**
 * One entry of a tar archive: its name, size and whether it is a directory.
 */
public class TarEntry {
    private final String name;
    private final long size;
    private final char type;

    public TarEntry(String name, long size, char type) {
        this.name = name;
        this.size = size;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    /**
     * Type flag '5', or a name ending in "/".
     */
    public boolean isDirectory() {
        return type == '5' || name.endsWith("/");
    }

    /**
     * Type flag '0' or NUL: a regular file.
     */
    public boolean isFile() {
        return type == '0' || type == '\0';
    }
}
