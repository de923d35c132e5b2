/*
 * Fragment that only supplies the fragment_presenter layout and stores the presenter it is given,
 * without registering it as listener like the other fragments.
 */
package app.ui.panel;

import app.ui.AppResources;
import app.ui2.BaseFragment;

public class PresenterFragment extends BaseFragment implements ViewContracts.PresenterView {

    private ViewContracts.BaseView presenter;

    @Override
    public int getLayoutResId() {
        return AppResources.layout.fragment_presenter;
    }

    @Override
    public void setPresenter(ViewContracts.BaseView presenter) {
        this.presenter = presenter;
    }
}
