/*
 * Message whose count field is exposed to Countable callers through getCount.
 */
package app.model2;

import model2.Countable;

public class CountHolder extends BaseMessage implements Countable {

    @Override
    public int getCount() {
        return count;
    }

    public int count;
}
