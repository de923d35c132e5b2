/*
 * Two calls every panel presenter offers: show a notice, return form data.
 */
package app.ui.panel;

import model2.Document;

public interface Presenter {
    void showNotice(Document notice);
    InputData getFormData();

}
