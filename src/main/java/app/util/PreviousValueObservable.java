/*
 * Extends ObservableValue so that setValue and setValueSilently first save the current value,
 * readable through getPreviousValue; it stays null until the first set.
 */
package app.util;

public class PreviousValueObservable<T> extends ObservableValue<T> {

    private T previousValue;

    public PreviousValueObservable() {
        previousValue = null;
    }

    public PreviousValueObservable(T value) {
        super(value);
        previousValue = null;
    }

    @Override
    public void setValue(T newValue) {
        previousValue = value;
        value = newValue;
        notifyObservers();
    }

    @Override
    public void setValueSilently(T value) {
        previousValue = this.value;
        this.value = value;
    }

    public T getPreviousValue() {
        return previousValue;
    }

}
