/*
 * Groups the input panel contracts: InputView binds a notice and returns field text as InputData,
 * and InputCallbacks carries confirm, cancel and reset events.
 */
package app.ui.panel;

import model2.Document;

public class InputContracts {
    public interface InputBaseView extends app.ui2.BaseView{

    }

    public interface InputView extends app.ui2.BasePresenter<InputBaseView>{

        void bindNotice(Document notice);
        InputData getInputData();

    }

    public interface InputCallbacks {
        void onInputConfirm();
        void onInputCancel();
        void onInputReset();
    }

}
