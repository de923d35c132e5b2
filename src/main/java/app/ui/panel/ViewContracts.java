/*
 * Pairs the generic presenter view with its BaseView presenter type.
 */
package app.ui.panel;

public class ViewContracts {

    public interface BaseView extends app.ui2.BaseView {

    }

    public interface PresenterView extends app.ui2.BasePresenter<BaseView> {

    }
}
