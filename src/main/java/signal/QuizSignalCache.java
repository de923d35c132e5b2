/*
 * Sorts quiz events into questionSignals (question_send_res, question_pub and question_pull_res)
 * and answerSignals (quiz_start, quiz_end, answer_start and answer_end). Every event also goes
 * into allSignals in arrival order. range and getSignalRange window these lists by effective
 * offset and return copies, so callers can edit the results freely.
 */
package signal;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class QuizSignalCache extends SignalCache {

    public List<Signal> questionSignals = new ArrayList<>();
    public List<Signal> answerSignals = new ArrayList<>();
    public List<Signal> allSignals = new ArrayList<>();

    @Override
    public List<? extends Signal> range(int begin, int end) {
        int beginIndex = SignalUtils.searchIndex(this.allSignals, begin, false);
        int endIndex = SignalUtils.searchIndex(this.allSignals, end, false);
        // Copied into a LinkedList, so edits by the caller never reach allSignals.
        return new LinkedList<>(SignalUtils.safeSubList(this.allSignals, beginIndex, endIndex));
    }

    @Override
    public boolean accept(String tag, int offset, JsonObject jsonObject) {
        // tag must not be null, because a switch on a null String throws NullPointerException.
        switch (tag) {
            case "question_send_res":
            case "question_pub":
            case "question_pull_res":
                Signal signal = new Signal(jsonObject, offset, tag);
                this.questionSignals.add(signal);
                // The same Signal instance goes into both lists, so allSignals shares its objects
                // with questionSignals and answerSignals.
                this.allSignals.add(signal);
                return true;
            case "quiz_end":
            case "quiz_start":
            case "answer_start":
            case "answer_end":
                signal = new Signal(jsonObject, offset, tag);
                this.answerSignals.add(signal);
                this.allSignals.add(signal);
                return true;
        }
        return false;
    }

    @Override
    public void clear() {
        this.questionSignals.clear();
        this.answerSignals.clear();
        this.allSignals.clear();
    }

    /**
     * With onlyQuestion set, the window covers question signals only; otherwise question and
     * answer events come interleaved as received. Example: questions at 10 and 30 and a quiz_start
     * at 20, with s 0 and e 25, give the question at 10 alone, or the signals at 10 and 20.
     */
    public List<? extends Signal> getSignalRange(int s, int e, boolean onlyQuestion) {
        if (onlyQuestion) {
            int beginIndex = SignalUtils.searchIndex(this.questionSignals, s, false);
            int endIndex = SignalUtils.searchIndex(this.questionSignals, e, false);
            return new ArrayList<>(SignalUtils.safeSubList(this.questionSignals, beginIndex, endIndex));
        }

        int beginIndex = SignalUtils.searchIndex(this.allSignals, s, false);
        int endIndex = SignalUtils.searchIndex(this.allSignals, e, false);
        return new ArrayList<>(SignalUtils.safeSubList(this.allSignals, beginIndex, endIndex));
    }
}
