/*
 * A publish server's ip, port and name, joined into one address string by toAddress.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class PublishServer extends app.classroom.model.BaseModel {

    @SerializedName(value = "ip")
    public String ip;

    @SerializedName(value = "port")
    public int port;

    public String name;

    public PublishServer() { }

    public PublishServer(String ip, int port) {
        this.port = port;
        this.ip = ip;
    }

    /**
     * Appends ":port" only for a positive port: ip "host" with port 1935 gives "host:1935", and
     * with port 0 just "host".
     */
    public String toAddress() {
        final StringBuilder sb = new StringBuilder();
        sb.append(ip);

        if (port > 0) {
            sb.append(":").append(port);
        }

        return sb.toString();
    }
}
