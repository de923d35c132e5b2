package anim;

import app.model.BaseMessage;

import ko.n_2;

/**
 * Reply envelope, whose type is "ms_receive" or "rs_receive" in AnimPptPresenter.
 */
public class SignalMessage extends BaseMessage {

  public n_2 data;
  public String type;

}
