/*
 * Reads JSON into Fields through GsonUtils, writes it back with GsonUtils.gson, and parses an
 * ApiResponse and a list. The asserted cases show the lenient rules. 2 reads as true, "x" as
 * false, and true as 1 for an int. An unparsable number reads as 0, an unknown role code as null,
 * and a time in seconds is multiplied by 1000.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.classroom.model.ApiResponse;
import app.room.LiveConstants.UserRole;

import com.google.gson.JsonObject;

import java.util.Date;

import org.junit.Test;

/** U6: the project's JSON reads lenient flags and numbers, enum codes and second-based dates, both ways. */
public class GsonUtilsTest {

    /**
     * The field names are the JSON keys used below.
     */
    static class Fields {
        boolean on;
        Boolean off;
        int count;
        UserRole role;
        Date time;
    }

    @Test
    public void convertsBothWays() {
        Fields f = GsonUtils.fromJson("{\"on\":2,\"off\":\"x\",\"count\":true,\"role\":2,\"time\":1700000000}", Fields.class);
        assertTrue(f.on);
        assertFalse(f.off);
        assertEquals(1, f.count);
        assertEquals(UserRole.Assistant, f.role);
        assertEquals(1700000000000L, f.time.getTime());
        assertEquals(0, GsonUtils.fromJson("{\"count\":\"many\"}", Fields.class).count);
        assertNull(GsonUtils.fromJson("{\"role\":9}", Fields.class).role);

        f.time = new Date(1234567L);
        JsonObject written = GsonUtils.gson.toJsonTree(f).getAsJsonObject();
        assertEquals(2, written.get("role").getAsInt());
        // Writing divides milliseconds by 1000 and drops the remainder, so 1234567 ms becomes
        // 1234.
        assertEquals(1234, written.get("time").getAsLong());

        ApiResponse response = GsonUtils.fromJson("{\"code\":0,\"msg\":\"ok\",\"data\":{\"id\":5}}", ApiResponse.class);
        // The JSON key "msg" fills the field named message, and data stays a raw JSON object.
        assertEquals("ok", response.message);
        assertEquals(5, ((JsonObject) response.data).get("id").getAsInt());
        assertEquals(2, GsonUtils.fromJsonList("[{\"count\":1},{\"count\":2}]", Fields.class).size());
        // A JSON object where a list is expected gives null, not an empty list.
        assertNull(GsonUtils.fromJsonList("{}", Fields.class));
    }
}
