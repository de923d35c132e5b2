// Stand-in for the maker's WebRTC fork (com.baijiayun): media constraints, a the mandatory and b the
// optional key-value pairs.
package com.baijiayun;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {

    /** One constraint. */
    public static class a_2 {
        private final String key;
        private final String value;

        public a_2(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return key + ": " + value;
        }
    }

    public final List<a_2> a = new ArrayList<>();
    public final List<a_2> b = new ArrayList<>();

    /** The value of a mandatory or optional constraint, or null. */
    String find(String key) {
        for (a_2 pair : a) {
            if (pair.getKey().equals(key)) {
                return pair.getValue();
            }
        }
        for (a_2 pair : b) {
            if (pair.getKey().equals(key)) {
                return pair.getValue();
            }
        }
        return null;
    }
}
