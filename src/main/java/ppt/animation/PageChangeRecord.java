package ppt.animation;

import ko.n_2;

/**
 * Plain holder with public fields; both start as null until a caller assigns them.
 */
public class PageChangeRecord {
    public String docId;
    public n_2 payload;
}
