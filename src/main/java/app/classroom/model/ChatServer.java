/*
 * Describes a server endpoint by ip and port, with an alias and a label, and formats it as
 * host:port text.
 */
package app.classroom.model;

import android.text.TextUtils;
import com.google.gson.annotations.SerializedName;

public class ChatServer extends BaseModel {
    @SerializedName("ip")
    public String ip;
    @SerializedName("port")
    public int port;
    public String alias, label;

    public ChatServer() {
    }

    /**
     * Skips empty parts: ip "host" with port 8080 gives "host:8080", a null ip with port 80 gives
     * ":80", and neither gives "".
     */
    public String toAddress() {
        StringBuilder address = new StringBuilder();
        if (!TextUtils.isEmpty(ip)) {
            address.append(ip);
        }
        if (port > 0) {
            address.append(":").append(port);
        }
        return address.toString();
    }

    public ChatServer(String ip, int port) {
        this.port = port;
        this.ip = ip;
    }
}
