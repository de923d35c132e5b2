/*
 * Declares a chat socket's operations: send methods for chat messages, replies to a question,
 * question updates, timed and tracking messages, user actions and votes, plus RxJava streams for
 * messages, errors, status, states and translations, and the URL in use.
 */
package app.bridge;

import app.classroom.model.ChatMessage;
import app.classroom.model.ChatTranslation;
import app.classroom.model.MessageData;
import app.classroom.model.UserModel;
import app.classroom.model.UserRef;
import app.classroom.model.WhisperResponse;

import model2.Attachment;

import io.reactivex.Observable;
import io.reactivex.Flowable;

public interface ChatSocketApi {

    void sendChatMessage(String name, UserModel userType, Attachment attachment, String messageType);

    void sendResponse( String name,  MessageData question, UserModel role, Attachment attachment, String messageType);

    void sendQuestionMessage(String name, String status, String operation, String chatGroupId, String relationToOperation, String target);

    void sendTimedMessage(long defaultTabStatus, UserModel selectedTabStatus, UserModel ActiveTab, long show);

    void sendTrackingEvent(long current, UserModel show_floating_window, int show_sa_bundle, int curr_course_id);

    void sendUserAction(String action, String quizId, String userId, String extra);

    void sendVote(String operation, String content, String selection, int count, int reward);

    Observable<UserRef> observeMessages();

    /**
     * Errors arrive as a Flowable of ChatMessage, while every other stream here is an Observable.
     */
    Flowable<ChatMessage> observeErrors();

    Observable<UserRef> observeStatus();

    Observable<WhisperResponse> observeStates();

    Observable<ChatTranslation> observeTranslations();

    /**
     * Has the same signature as AbstractSocketClient.getCurrentUrl, so a subclass of that class
     * could satisfy it by inheritance.
     */
    String getCurrentUrl();
}
