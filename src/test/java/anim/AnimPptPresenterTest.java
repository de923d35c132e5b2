/*
 * Feeds JSON page messages to the animated-PPT presenter and checks, through a recording view,
 * which messages turn into view calls.
 */
package anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** B2: the playback's animated-PPT presenter answers the page's messages through its view. */
public class AnimPptPresenterTest {

    @Test
    public void thePagesMessagesReachTheViewAndALoginNeedsTheDocument() {
        List<String> calls = new ArrayList<>();
        // A dynamic proxy stands in for the view and logs each call as its method name followed by
        // Arrays.toString of its arguments, e.g. onDocCount[5, 3].
        AnimView view = (AnimView) Proxy.newProxyInstance(AnimView.class.getClassLoader(), new Class<?>[]{AnimView.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.toString(args));
                    // Returns null for every call, so only view methods with void or object
                    // results can be exercised.
                    return null;
                });
        AnimPptPresenter presenter = new AnimPptPresenter(view);
        presenter.start();
        presenter.onMessage("{\"name\":\"page_count_change\",\"data\":{\"doc_id\":\"5\",\"page_count\":3}}");
        presenter.onMessage("{\"name\":\"ms_send\",\"data\":{\"message_type\":\"server_info_req\"}}");
        // Without the document a login is not answered; a message without data is dropped.
        presenter.onMessage("{\"name\":\"rs_send\",\"data\":{\"message_type\":\"login_req\"}}");
        presenter.onMessage("{\"name\":\"size_change\"}");
        // Two calls: the page count and the server-info answer. The login and the message without
        // data produced none.
        assertEquals(2, calls.size());
        assertEquals("onDocCount[5, 3]", calls.get(0));
        assertTrue(calls.get(1), calls.get(1).startsWith("sendMessage") && calls.get(1).contains("ms_receive")
                && calls.get(1).contains("server_info_res"));
    }
}
