package app.classroom.model;

import ko.n_2;

/**
 * Holds a single media field and nothing else.
 */
public class MediaModel extends BaseModel {

    public n_2 media;

}
