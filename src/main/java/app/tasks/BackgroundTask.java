/*
 * Measures how far the local clock is from an SNTP server with one request and reply. It sends a
 * 48-byte client packet to port 123 of the configured host and reads the server's transmit time
 * from the reply. That time is corrected by half the round trip, and the difference from the local
 * clock is stored in SessionManager.lastUpdate. Any failure, including a timeout, leaves
 * lastUpdate as it was.
 */
package app.tasks;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import app.core.SessionManager;
import app.util.AppUtils;
import app.sessions.DelegateHost;

/**
 * Work run on its own thread. Kind 15 is the clock of a sync session: it asks a time server
 * (SNTP) once and keeps the offset of the local clock, in milliseconds, as the manager's
 * lastUpdate. The server is the "ntpServer" setting; without one it asks this machine.
 */
public final class BackgroundTask implements Runnable {
    public final DelegateHost host;
    public final int kind;

    public BackgroundTask(DelegateHost host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void run() {
        SessionManager manager = (SessionManager) host.target;
        // try-with-resources closes the socket on every path, including a timeout.
        try (DatagramSocket socket = new DatagramSocket()) {
            // A silent server makes receive throw after 5 seconds instead of blocking the thread
            // forever.
            socket.setSoTimeout(5000);
            byte[] buffer = new byte[48];
            // version 3, client mode
            buffer[0] = 0x1b;
            // The name lookup may block on DNS, which is one reason this work runs off the main
            // thread.
            InetAddress address = InetAddress.getByName(AppUtils.prefs.getString("ntpServer", "localhost"));
            long sent = System.currentTimeMillis();
            socket.send(new DatagramPacket(buffer, buffer.length, address, 123));
            // The reply is read into the same buffer, overwriting the request.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long received = System.currentTimeMillis();
            // server transmit time: seconds and fraction since 1900
            long seconds = 0;
            long fraction = 0;
            // Bytes 40 to 43 form a big-endian number. The & 0xff stops negative bytes from
            // spreading sign bits through the value.
            for (int i = 40; i < 44; i++)
                seconds = (seconds << 8) | (buffer[i] & 0xff);
            for (int i = 44; i < 48; i++)
                fraction = (fraction << 8) | (buffer[i] & 0xff);
            // Moves the 1900-based seconds to the 1970 epoch that currentTimeMillis uses. The
            // 32-bit fraction is scaled to milliseconds: for example, a fraction of 0x80000000
            // adds 500 ms.
            long serverTime = (seconds - 2208988800L) * 1000L + fraction * 1000L / 0x100000000L;
            // Adds half the round trip as an estimate of the reply's travel time. Example: sent
            // 1000, received 1100 and serverTime 5050 give 5050 + 50 − 1100 = 4000, so local time
            // plus 4000 equals server time.
            manager.lastUpdate = serverTime + (received - sent) / 2 - received;
        } catch (Exception e) {
            // no time server reached: the offset stays as it was
        }
    }
}
