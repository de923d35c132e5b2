/*
 * Serializable bean holding a min, a max and a step with a text label. Nothing here checks how the
 * numbers relate, so a min above max or a zero step is kept as given.
 */
package model3;

import java.io.Serializable;

public class Range implements Serializable {
    private int min;
    private String label;
    private int max;
    private int step;

    public int getStep() {
        return step;
    }

    public int getMin() {
        return min;
    }

    public String getLabel() {
        return label;
    }

    public int getMax() {
        return max;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
