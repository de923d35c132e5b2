/*
 * Collects shape events (shape_add, shape_append, shape_update and shape_del) for every document
 * and page in one list, and rebuilds what remains on a single page. getShapesSinceLastDelete is
 * the main path through the class. It takes a copied offset window from range and keeps one
 * document page. It then drops everything before the last delete that has an empty shape id, and
 * applies id-targeted deletes with applyShapeDeletes. Last, dropAppendedDuplicates removes earlier
 * appends that a later add replaces.
 */
package signal;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ShapeSignalCache extends SignalCache {
    public List<ShapeSignal> shapeSignals = new ArrayList<>();

    public List<ShapeSignal> pendingShapes = new ArrayList<>();

    @Override
    public List<? extends Signal> range(int begin, int end) {
        int beginIndex = SignalUtils.searchIndex(shapeSignals, begin, false);
        int endIndex = SignalUtils.searchIndex(shapeSignals, end, false);
        List<? extends Signal> r = SignalUtils.safeSubList(shapeSignals, beginIndex, endIndex);
        // The copy matters: filterShapes and getShapesSinceLastDelete remove items through an
        // iterator, which on a subList view would delete from shapeSignals itself.
        return new LinkedList<>(r);
    }

    @Override
    public boolean accept(String tag, int offset, JsonObject jsonObject) {
        // -1001 marks a missing ms offset. getEffectiveOffset treats any value below -1000 as
        // absent and falls back to the offset argument.
        int offsetMs = -1001;
        if (jsonObject.has("offset_timestamp_ms")) {
            offsetMs = jsonObject.get("offset_timestamp_ms").getAsInt();
        }
        switch (tag) {
            case "shape_del": {
                ShapeSignal shape = new ShapeSignal(jsonObject, offset, tag, offsetMs);
                shape.setDocId(jsonObject.get("doc_id").getAsString());
                shape.setPage(jsonObject.get("page").getAsInt());
                // shape_id is required here. applyShapeDeletes reads a non-empty value as
                // comma-separated ids, and getShapesSinceLastDelete treats an empty value as a
                // cutoff.
                shape.setShapeId(jsonObject.get("shape_id").getAsString());

                this.shapeSignals.add(shape);
                return true;
            }
            case "shape_add":
            case "shape_append": {
                ShapeSignal shape = createShapeSignal(tag, offset, offsetMs, jsonObject);

                if (shape != null) {
                    this.shapeSignals.add(shape);
                }

                // Returns false when the event has no shape object, and nothing is stored.
                return (shape != null);
            }
            case "shape_update": {
                // Updates carry no shape id, and splitting never yields null, so id-targeted
                // deletes never remove them.
                ShapeSignal shape = new ShapeSignal(jsonObject, offset, tag, offsetMs);
                shape.setDocId(jsonObject.get("doc_id").getAsString());
                shape.setPage(jsonObject.get("page").getAsInt());

                this.shapeSignals.add(shape);
                return true;
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public void clear() {
        this.shapeSignals.clear();
        this.pendingShapes.clear();
    }

    public final ShapeSignal createShapeSignal(String tag, int offset, int offsetMs, JsonObject jsonObject) {
        // Returns null only when shape is absent. doc_id, page, shape.id and shape.number must
        // exist or the Gson chain throws; shape.index is optional.
        if (!jsonObject.has("shape")) {
            return null;
        }

        ShapeSignal shape = new ShapeSignal(jsonObject, offset, tag, offsetMs);
        shape.setDocId(jsonObject.get("doc_id").getAsString());
        shape.setPage(jsonObject.get("page").getAsInt());
        JsonObject shapeJson = jsonObject.get("shape").getAsJsonObject();
        shape.setShapeId(shapeJson.get("id").getAsString());
        if (shapeJson.has("index")) {
            shape.setIndex(shapeJson.get("index").getAsInt());
        }
        shape.setNumber(shapeJson.get("number").getAsString());
        return shape;
    }

    /**
     * Keeps the signals in the begin to end window that belong to the given document and page. The
     * removals happen only on the copy that range returns.
     */
    public List<? extends Signal> filterShapes(String docId, int page, int begin, int end) {
        List<? extends Signal> signalList = range(begin, end);

        Iterator<? extends Signal> signalIterator = signalList.iterator();

        while (signalIterator.hasNext()) {
            ShapeSignal next = (ShapeSignal) signalIterator.next();
            if (!(next.getDocId().equals(docId) &&
                    next.getPage() == page)) {
                signalIterator.remove();
            }
        }

        return signalList;
    }

    /**
     * For each shape_add, removes the shape_append signals since the previous shape_add that carry
     * the same number. It scans the input list while removing from a copy, so the indexes stay
     * stable. Example: append 7, append 8, add 7 yields append 8, add 7.
     */
    public final List<ShapeSignal> dropAppendedDuplicates(List<ShapeSignal> signalList) {

        List<ShapeSignal> result = new ArrayList<>(signalList);

        int lastAddIdx = -1;
        for (int i = 0; i < signalList.size(); i++) {
            String tag = signalList.get(i).getMessageType();

            if ("shape_add".equals(tag)) {
                // 移除上一个 shape_add 之后、与本次 shape_add 编号相同的 shape_append
                for (int j = lastAddIdx + 1; j < i; j++) {
                    if ("shape_append".equals(signalList.get(j).getMessageType()) &&
                            signalList.get(i).getNumber().equals(signalList.get(j).getNumber())) {
                        // Signal does not override equals, so remove(Object) drops this exact
                        // instance.
                        result.remove(signalList.get(j));
                    }
                }
                // Later adds look back only to this index, so an append that comes before an
                // earlier add is kept.
                lastAddIdx = i;
            }
        }

        return result;

    }

    public List<? extends Signal> getShapesSinceLastDelete(String docId, int page, int begin, int end) {
        List<? extends Signal> signalList = range(begin, end);

        Iterator<? extends Signal> signalIterator = signalList.iterator();

        while (signalIterator.hasNext()) {
            ShapeSignal next = (ShapeSignal) signalIterator.next();
            if (!(next.getDocId().equals(docId) &&
                    next.getPage() == page)) {
                signalIterator.remove();
            }
        }

        // Searches backwards for the last shape_del whose shape id is null or empty, and only the
        // signals after it survive. Example: add a, a delete with an empty id, then add b leaves
        // add b alone.
        int lastFullDel = -1;
        for (int i = signalList.size() - 1; i >= 0; i--) {
            ShapeSignal signal = (ShapeSignal) signalList.get(i);

            if ("shape_del".equals(signal.getMessageType()) &&
                    (signal.getShapeId() == null ||
                            signal.getShapeId().equals(""))) {
                lastFullDel = i;
                break;
            }
        }

        if (lastFullDel != -1 && signalList.size() > lastFullDel) {
            signalList = signalList.subList(lastFullDel + 1, signalList.size());
        }

        // These unchecked casts hold because shapeSignals only ever contains ShapeSignal objects.
        signalList = applyShapeDeletes((List<ShapeSignal>) signalList);

        return dropAppendedDuplicates((List<ShapeSignal>) signalList);
    }

    /**
     * Handles the first shape_del that has a non-empty id list. It drops that delete and every
     * earlier signal whose shape id is in the list, then recurses on the new list until no such
     * delete remains. Each round removes at least the delete itself, so the recursion ends.
     * Example: add a, add b, a delete of "a,b", then add a leaves only the last add a.
     */
    public final List<ShapeSignal> applyShapeDeletes(List<ShapeSignal> signalList) {
        for (int i = 0; i < signalList.size(); i++) {
            ShapeSignal signal = signalList.get(i);
            String shapeIdKey = signal.getShapeId();

            if ("shape_del".equals(signal.getMessageType()) &&
                    shapeIdKey != null &&
                    !shapeIdKey.equals("")) {

                // Splitting on commas lets one delete name several shapes.
                List<String> markDelArray = Arrays.asList(shapeIdKey.split(","));

                List<ShapeSignal> newList = new ArrayList<>(signalList);

                newList.remove(signal);

                for (int j = 0; j < i; j++) {
                    ShapeSignal signalJ = signalList.get(j);

                    if (markDelArray.contains(signalJ.getShapeId())) {
                        newList.remove(signalJ);
                    }
                }

                // 重新遍历
                return applyShapeDeletes(newList);
            }


        }

        return signalList;
    }


}
