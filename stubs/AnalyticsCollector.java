// A stand-in for the analytics collector (a server that can't be had here): it listens on
// 127.0.0.1 at the port and path of ANALYTICS_URL in the manifest, reads each posted session in
// the layout that SessionRecord.write gives and prints one line per event.
// Run: java -cp target/classes stubs/AnalyticsCollector.java
import com.obvivex.analyticshwsdk.serial.KeyValueRecord;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AnalyticsCollector {

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8808), 0);
        server.createContext("/collect", exchange -> {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
            int status = 200;
            try {
                in.readInt(); // tag
                String session = readString(in);
                in.readLong(); // startTime
                in.readInt(); // level
                in.readLong(); // endTime
                int events = in.readInt();
                for (int i = 0; i < events; i++) {
                    in.readInt(); // tag
                    in.readLong(); // timestamp
                    in.readInt(); // version
                    String eventName = readString(in);
                    byte[] payload = readBytes(in);
                    readString(in); // sessionId
                    System.out.println(session + " " + eventName + " " + KeyValueRecord.decodeMap(payload));
                }
            } catch (IOException e) {
                System.out.println("malformed session: " + e);
                status = 400;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.out.println("analytics collector on http://127.0.0.1:8808/collect");
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        int length = in.readInt();
        return length < 0 ? null : in.readNBytes(length);
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] bytes = readBytes(in);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
