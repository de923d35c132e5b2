/*
 * Sorts document and page events into one list per tag, and builds extra signals for two events. A
 * wb event adds a synthetic doc_add for document 0 plus a page_change to its page 0. A doc_all_res
 * event adds a page_change taken from the response. The lists fill in arrival order and are never
 * sorted. range and getPageChangeSignal both look up pageChangeSignals with findOffsetIndex, which
 * needs that list in ascending effective-offset order. getDocSignals joins the document-related
 * lists for callers that want every document at once.
 */
package signal;

import com.google.gson.JsonObject;
import logging.LogReporter;
import app.util2.PbJsonUtils;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DocSignalSelector extends SignalCache {
    public List<PageSignal> docAddSignals = new ArrayList<>();
    public List<PageSignal> docDelSignals = new ArrayList<>();
    /**
     * Searched by findOffsetIndex, so page_change signals must arrive in ascending
     * effective-offset order.
     */
    public List<PageSignal> pageChangeSignals = new ArrayList<>();
    public List<PageSignal> docAllSignals = new ArrayList<>();
    public List<PageSignal> pageAddSignals = new ArrayList<>();
    public List<PageSignal> pageDelSignals = new ArrayList<>();
    /**
     * Holds the synthetic whiteboard doc_add built by the wb branch; clear does not reset it.
     */
    public PageSignal whiteboardDoc;

    @Override
    public List<? extends Signal> range(int begin, int end) {
        // Only end matters here: the result is at most the one page_change in effect at end.
        List<PageSignal> result = new LinkedList<>();

        // findOffsetIndex gives the latest page_change at or before end, or the first one when end
        // precedes them all. Example: page_change offsets 0, 30 and 60 with end 45 give the one at
        // 30.
        int index = SignalUtils.findOffsetIndex(pageChangeSignals, end);
        // findOffsetIndex returns 0 for an empty list, so this size check is what produces the
        // empty result in that case.
        if (pageChangeSignals.size() > index) {
            result.add(pageChangeSignals.get(index));
        }
        return result;
    }

    @Override
    public boolean accept(String tag, int offset, JsonObject jsonObject) {

        if ("doc_add".equals(tag)) {
            // A doc_add without a doc object is refused. When doc is present, doc.id must also
            // exist or the Gson chain below throws.
            if (!jsonObject.has("doc")) {
                return false;
            }

            PageSignal signal = new PageSignal(jsonObject, offset, tag);
            signal.setDocId(jsonObject.get("doc").getAsJsonObject().get("id").getAsString());


            docAddSignals.add(signal);
            return true;
        } else if ("doc_del".equals(tag)) {
            // doc_del is reported as not handled, and nothing is stored.
            return false;
        } else if ("page_change".equals(tag)) {
            PageSignal signal = new PageSignal(jsonObject, offset, tag);

            // The ms offset is optional. When it is -1000 or above, getEffectiveOffset uses it in
            // place of offsetTimestamp for page_change signals.
            if (jsonObject.has("offset_timestamp_ms")) {
                signal.setOffsetTimestampMs(jsonObject.get("offset_timestamp_ms").getAsInt());
            }

            // doc_id and page are required. page_id is optional and stays 0 when absent.
            signal.setDocId(jsonObject.get("doc_id").getAsString());
            signal.setPage(jsonObject.get("page").getAsInt());

            if (jsonObject.has("page_id")) {
                signal.setPageId(jsonObject.get("page_id").getAsInt());
            }

            pageChangeSignals.add(signal);

            return true;
        } else if ("wb".equals(tag)) {
            // Only the first entry of doc.page_list is read, and an empty page_list throws
            // IndexOutOfBoundsException from the Gson array.
            JsonObject doc = jsonObject.get("doc").getAsJsonObject();
            JsonObject pageInfo = doc.get("page_list").getAsJsonArray().get(0).getAsJsonObject();
            int width = pageInfo.get("width").getAsInt();
            int height = pageInfo.get("height").getAsInt();
            String url = pageInfo.get("url").getAsString();

            // Template for the synthetic doc_add with document id 0. String.replace swaps every
            // occurrence of each placeholder, so the url fills both url and url_prefix. The url is
            // inserted verbatim inside a JSON string literal, so it must not need escaping.
            String whiteboardDocStr = "{\n" +
                    "  \"agent_id\": 0,\n" +
                    "  \"agent_policy\": 3,\n" +
                    "  \"doc\": {\n" +
                    "    \"ext\": \".jpg\",\n" +
                    "    \"id\": \"0\",\n" +
                    "    \"name\": \"whiteboard\",\n" +
                    "    \"page_info\": {\n" +
                    "      \"height\": {board_url_height},\n" +
                    "      \"is_doc\": false,\n" +
                    "      \"total_pages\": 0,\n" +
                    "      \"url\": \"{real_board_url}\",\n" +
                    "      \"url_prefix\": \"{real_board_url}\",\n" +
                    "      \"width\": {board_url_width}\n" +
                    "    }\n" +
                    "  },\n" +
                    "  \"message_type\": \"doc_add\",\n" +
                    "  \"offset_timestamp\": -1\n" +
                    "}";
            whiteboardDocStr = whiteboardDocStr
                    .replace("{board_url_height}", String.valueOf(height))
                    .replace("{board_url_width}", String.valueOf(width))
                    .replace("{real_board_url}", url);
            JsonObject jo = PbJsonUtils.parseJsonElement(whiteboardDocStr);
            // Stored at offset -1 rather than at the incoming offset.
            this.whiteboardDoc = new PageSignal(jo, -1, "doc_add");
            this.whiteboardDoc.setDocId("0");
            this.whiteboardDoc.setPage(0);

            docAddSignals.add(this.whiteboardDoc);

            // A matching page_change to page 0 of document 0, also at offset -1, appended to the
            // end of pageChangeSignals.
            PageSignal tmp = new PageSignal(PbJsonUtils.parseJsonElement("{\n" +
                    "  \"agent_id\": 0,\n" +
                    "  \"agent_policy\": 3,\n" +
                    "  \"doc_id\": \"0\",\n" +
                    "  \"message_type\": \"page_change\",\n" +
                    "  \"offset_timestamp\": -1,\n" +
                    "  \"page\": 0,\n" +
                    "  \"user_id\": \"0\"\n" +
                    "}"), -1, "page_change");
            tmp.setDocId("0");
            tmp.setPage(0);
            pageChangeSignals.add(tmp);


            return true;
        } else if ("doc_all_res".equals(tag)) {
            // The response must carry doc_id, page and offset_timestamp, or the Gson calls throw.
            PageSignal signal = new PageSignal(jsonObject, offset, tag);
            signal.setDocId(jsonObject.get("doc_id").getAsString());
            docAllSignals.add(signal);

            // 补充信号
            String pageChangeTpl = "{\n" +
                    "  \"agent_id\": 0,\n" +
                    "  \"agent_policy\": 3,\n" +
                    "  \"doc_id\": \"{doc_id}\",\n" +
                    "  \"message_type\": \"page_change\",\n" +
                    "  \"offset_timestamp\": {offset_timestamp},\n" +
                    "  \"page\": {page},\n" +
                    "  \"user_id\": \"0\"\n" +
                    "}";
            // page and offset_timestamp go in without quotes, so they become JSON numbers.
            // Example: doc_id 12, page 3 and offset_timestamp 40 yield a page_change to page 3 of
            // document 12 at offset 40.
            pageChangeTpl = pageChangeTpl
                    .replace("{doc_id}", jsonObject.get("doc_id").getAsString())
                    .replace("{page}", jsonObject.get("page").getAsString())
                    .replace("{offset_timestamp}", jsonObject.get("offset_timestamp").getAsString());

            // The synthetic page_change takes its offset from offset_timestamp in the response,
            // not from the offset argument.
            PageSignal pageSignal = new PageSignal(PbJsonUtils.parseJsonElement(pageChangeTpl),
                    jsonObject.get("offset_timestamp").getAsInt(), "page_change");
            pageSignal.setDocId(jsonObject.get("doc_id").getAsString());
            pageSignal.setPage(jsonObject.get("page").getAsInt());
            if (jsonObject.has("offset_timestamp_ms")) {
                pageSignal.setOffsetTimestampMs(jsonObject.get("offset_timestamp_ms").getAsInt());
            }
            pageChangeSignals.add(pageSignal);
            return true;
        } else if ("page_add".equals(tag)) {
            PageSignal signal = new PageSignal(jsonObject, offset, tag);
            signal.setDocId(jsonObject.get("doc_id").getAsString());
            pageAddSignals.add(signal);
            return true;
        } else if ("page_del".equals(tag)) {
            // page_del is reported as handled, but nothing is kept.
            return true;
        }
        return false;
    }

    @Override
    public void clear() {
        // Empties every list; whiteboardDoc keeps its last value.
        this.docAddSignals.clear();
        this.docDelSignals.clear();
        this.pageChangeSignals.clear();
        this.docAllSignals.clear();
        this.pageAddSignals.clear();
        this.pageDelSignals.clear();
    }

    /**
     * Does the same lookup as range but returns the signal itself. findOffsetIndex only gives an
     * out-of-range index for an empty list, so the log and the null return happen only when no
     * page_change is stored.
     */
    public Signal getPageChangeSignal(int realIndex) {
        int index = SignalUtils.findOffsetIndex(pageChangeSignals, realIndex);
        if (pageChangeSignals.size() > index) {
            return pageChangeSignals.get(index);
        }

        LogReporter.getInstance().info("DocSignalSelector offset=" + realIndex
                + ", pageCountIndex=" + index + ", pageChangeSignals.size=" + pageChangeSignals.size());
        return null;
    }

    /**
     * 获取所有文档信号
     */
    public List<? extends Signal> getDocSignals() {
        // Concatenates docAllSignals, docAddSignals and pageAddSignals in that order, without
        // merging by offset. The list is new, so callers can change it without touching the cache.
        List<Signal> signalList = new ArrayList<>();
        signalList.addAll(this.docAllSignals);
        signalList.addAll(this.docAddSignals);
        signalList.addAll(this.pageAddSignals);
        return signalList;
    }
}
