package app.upload2;

/**
 * The tabs of the file panel: the room's documents, the cloud disk and homework.
 */
public enum FileType {
    DocFile, CloudFile, HomeworkFile
}
