package app.classroom.model;

import java.util.List;

/**
 * Submission counts of an answer sheet, one item per answer id.
 */
public class AnswerStats extends BaseModel {
    public List<Item> items;

    public static class Item {
        public Integer key;
        public int count;
    }
}
