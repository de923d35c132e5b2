/*
 * Plain holder for up to three text values read from a form.
 */
package app.ui.panel;

public class InputData {

    public String firstText;
    public String secondText;
    public String thirdText;

}
