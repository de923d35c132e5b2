/*
 * The view side drives a presenter through these calls: lifecycle, incoming messages and document
 * binding.
 */
package anim;

import app.chat2.DocumentHost;

public interface AnimPresenter {

  void start();

  void onMessage(String jsonData);

  void onPageChange(int documentId, int page);

  void setDocument(DocumentHost document);

  void detach();
}
