package option;

/**
 * One option of the option panel: a title, a subtitle and whether it is checked.
 */
public interface OptionItem {

    String getTitle();

    String getSubtitle();

    boolean isChecked();
}
