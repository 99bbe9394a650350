/*
 * Stand-in for the TV hall, the program on the TV that the phone finds, connects to and controls.
 * The hall itself is not rebuilt: this small server on 127.0.0.1 speaks its side of the protocol
 * through the app's own DataPackage and protocol classes. It announces itself over UDP, answers
 * the TCP probe (0 -> 1), the handshake (10 -> 11, then its own 10), game handshakes
 * (130 -> 131), touches (60 -> 61) and UDP heartbeats (20 -> 21), prints every other message it
 * receives, and sends the phone the TV's requests typed on its standard input (see HELP).
 */
package tvhall;

import com.tencent.common.protocol.DefaultMsgProtocol;
import com.tencent.common.protocol.DefaultResponseMsgProtocol;
import com.tencent.common.protocol.GameHandshakeProtocol;
import com.tencent.common.protocol.HandshakeProtocol;
import com.tencent.common.protocol.HeartbeatProtocol;
import com.tencent.common.protocol.LoginProtocol;
import com.tencent.common.protocol.MotionEventProtocol;
import com.tencent.common.protocol.OpenLoginProtocol;
import com.tencent.common.protocol.PayProtocol;
import com.tencent.common.protocol.PreConnectionProtocol;
import com.tencent.common.protocol.SetStateProtocol;
import com.tencent.common.protocol.ShareProtocol;
import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.util.Constant;
import com.tencent.tvgamecontrol.net.DataPackage;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TvHallStandIn {
    /** The hall's TCP port, where ScanTvHallHelper probes and SocketComm connects. */
    public static final int TCP_PORT = 24048;
    /** The hall's UDP port for heartbeats and UDP touches; the phone sends from UDP_PORT + 10. */
    public static final int UDP_PORT = 24049;
    public static final String NAME = "StandInTV";

    static final String HELP = "commands: game <pkg> | set <target> <state> [params] | state <subject> <state> [params]"
            + " | login <accountType 0-2> [silent] | openlogin <appId> [cache] | pay [resBytes] | share qq|wx"
            + " | tt <json> | user <imgUrl> <nick> <account> | quit";

    private final InetAddress host;
    private final List<DataPackage> received = new ArrayList<DataPackage>();
    private final List<DataOutputStream> phones = new CopyOnWriteArrayList<DataOutputStream>();
    private ServerSocket server;
    private DatagramSocket udp;
    private volatile boolean running;

    public TvHallStandIn() throws IOException {
        host = InetAddress.getByName("127.0.0.1");
    }

    public void start() throws IOException {
        running = true;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(host, TCP_PORT));
        udp = new DatagramSocket(new InetSocketAddress(host, UDP_PORT));
        thread("tcp-accept", this::acceptLoop);
        thread("udp", this::udpLoop);
        thread("announce", this::announceLoop);
        System.out.println("TV hall stand-in on " + host.getHostAddress() + " tcp " + TCP_PORT + " udp " + UDP_PORT);
    }

    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException e) {
            // closing anyway
        }
        udp.close();
        for (DataOutputStream out : phones) {
            try {
                out.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
        phones.clear();
    }

    /** The first message of that type the phone sent (over TCP or UDP) and no await took yet. */
    public synchronized DataPackage await(int msgType, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (DataPackage dp : received) {
                if (dp.msgType == msgType) {
                    received.remove(dp);
                    return dp;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    private synchronized void record(DataPackage dp) {
        received.add(dp);
        notifyAll();
    }

    /** Closes the links to the phones, as a hall that restarts would. */
    public void dropPhones() {
        for (DataOutputStream out : phones) {
            try {
                out.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }

    /** Sends a message to every connected phone over TCP. */
    public void send(DataPackage dp) {
        if (phones.isEmpty()) {
            System.out.println("no phone connected");
        }
        for (DataOutputStream out : phones) {
            try {
                synchronized (out) {
                    out.writeShort(dp.msgType);
                    out.writeByte(dp.encodeType);
                    out.writeInt(dp.msgLength);
                    out.write(dp.msgData, 0, dp.msgLength);
                    out.flush();
                }
                System.out.println("-> " + describe(dp));
            } catch (IOException e) {
                phones.remove(out);
            }
        }
    }

    public static DataPackage pack(int msgType, int encodeType, byte[] body) {
        DataPackage dp = new DataPackage();
        dp.msgType = (short) msgType;
        dp.encodeType = (byte) encodeType;
        dp.msgData = body;
        dp.msgLength = body.length;
        return dp;
    }

    private static void thread(String name, Runnable body) {
        Thread t = new Thread(body, "tvhall-" + name);
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket socket = server.accept();
                thread("phone", () -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        DataOutputStream out = null;
        try (Socket s = socket) {
            s.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
            while (running) {
                DataPackage dp = new DataPackage();
                dp.msgType = in.readShort();
                dp.encodeType = in.readByte();
                dp.msgLength = in.readInt();
                dp.msgData = new byte[dp.msgLength];
                in.readFully(dp.msgData);
                if (dp.msgType == PreConnectionProtocol.RequestMsg.PROTOCOL_TYPE) {
                    // the scan's probe: answer with the hall's name; the phone then closes
                    DataPackage reply = pack(PreConnectionProtocol.ResponseMsg.PROTOCOL_TYPE, 0, DefaultResponseMsgProtocol.encode((byte) 0, (short) 0, NAME));
                    out.writeShort(reply.msgType);
                    out.writeByte(reply.encodeType);
                    out.writeInt(reply.msgLength);
                    out.write(reply.msgData);
                    out.flush();
                    System.out.println("probe from " + s.getRemoteSocketAddress());
                    continue;
                }
                if (dp.msgType == HandshakeProtocol.RequestMsg.PROTOCOL_TYPE && !phones.contains(out)) {
                    phones.add(out);
                }
                handle(dp);
            }
        } catch (Exception e) {
            // the phone went away
        } finally {
            if (out != null && phones.remove(out)) {
                System.out.println("phone disconnected");
            }
        }
    }

    private void handle(DataPackage dp) throws Exception {
        if (dp.msgType == -1) {
            return;
        }
        System.out.println("<- " + describe(dp));
        record(dp);
        if (dp.msgType == HandshakeProtocol.RequestMsg.PROTOCOL_TYPE) {
            send(DataPackage.packHandshakeResponse((short) 0, "OK"));
            send(pack(HandshakeProtocol.RequestMsg.PROTOCOL_TYPE, 1, HandshakeProtocol.RequestMsg.encode((byte) 1, "tvhall", 0, "", 1, "", "stand-in",
                    "stand-in", "stand-in", (byte) 0, 0)));
        } else if (dp.msgType == GameHandshakeProtocol.RequestMsg.PROTOCOL_TYPE) {
            send(DataPackage.packGameHandshakeResponse((short) 0, "OK"));
        } else if (dp.msgType == MotionEventProtocol.RequestMsg.PROTOCOL_TYPE) {
            send(pack(MotionEventProtocol.ResponseMsg.PROTOCOL_TYPE, 0, DefaultResponseMsgProtocol.encode((byte) 0, (short) 0, "OK")));
        }
    }

    private void udpLoop() {
        byte[] buffer = new byte[2048];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                ByteBuffer in = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
                DataPackage dp = new DataPackage();
                dp.msgType = in.getShort();
                long sequence = in.getLong();
                dp.encodeType = in.get();
                dp.msgLength = in.getInt();
                dp.msgData = new byte[dp.msgLength];
                in.get(dp.msgData);
                if (dp.msgType == HeartbeatProtocol.RequestMsg.PROTOCOL_TYPE
                        || dp.msgType == MotionEventProtocol.RequestMsg.PROTOCOL_TYPE) {
                    // echo the sequence, so the phone can pair the reply with its send time
                    byte[] body = dp.msgType == MotionEventProtocol.RequestMsg.PROTOCOL_TYPE
                            ? DefaultResponseMsgProtocol.encode((byte) 0, (short) 0, "OK") : new byte[0];
                    ByteBuffer reply = ByteBuffer.allocate(15 + body.length);
                    reply.putShort((short) (dp.msgType + 1)).putLong(sequence).put((byte) 0).putInt(body.length).put(body);
                    udp.send(new DatagramPacket(reply.array(), reply.capacity(), packet.getSocketAddress()));
                }
                if (dp.msgType != HeartbeatProtocol.RequestMsg.PROTOCOL_TYPE) {
                    System.out.println("<- udp " + describe(dp));
                    record(dp);
                }
            } catch (Exception e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void announceLoop() {
        byte[] text = (host.getHostAddress() + "deviceinfo" + NAME).getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            while (running) {
                socket.send(new DatagramPacket(text, text.length, host, TCP_PORT));
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            // stopped
        }
    }

    static String describe(DataPackage dp) {
        String body;
        try {
            body = DefaultMsgProtocol.decodeMsg(dp.encodeType, dp.msgData).mJsonMsg;
        } catch (Exception e) {
            body = dp.msgLength + " bytes";
        }
        return dp.msgType + " " + body;
    }

    /** The TV's request for one command line, or null if the line is not a command. */
    public static DataPackage request(String line) throws Exception {
        String[] w = line.trim().split("\\s+");
        String[] rest = w.length > 3 ? Arrays.copyOfRange(w, 3, w.length) : null;
        switch (w[0]) {
            case "game":
                return DataPackage.packSetState(SetStateProtocol.RequestMsg.TARGET_GAME_CONTROLLER,
                        SetStateProtocol.RequestMsg.STATE_CHECK_UPDATE, new String[] {"0", w[1]});
            case "set":
                return DataPackage.packSetState(Integer.parseInt(w[1]), Short.parseShort(w[2]), rest);
            case "state":
                return DataPackage.packStateChange(Integer.parseInt(w[1]), Short.parseShort(w[2]), rest);
            case "login":
                return pack(LoginProtocol.RequestMsg.PROTOCOL_TYPE, 0, LoginProtocol.RequestMsg.encode((byte) 0, w.length > 2,
                        Constant.AccountType.valueOf(Integer.parseInt(w[1]))));
            case "openlogin":
                return pack(OpenLoginProtocol.RequestMsg.PROTOCOL_TYPE, 0, OpenLoginProtocol.RequestMsg.encode((byte) 0, Long.parseLong(w[1]), w.length > 2));
            case "pay":
                return pack(1000, 0, PayProtocol.RequestMsg.encodeLaunchSaveCurrencyView((byte) 0, "10001", "key",
                        "openid", "kp_actoken", "1", "pf", "pfKey", "QB", "10", true,
                        w.length > 1 ? w[1].getBytes(StandardCharsets.UTF_8) : null));
            case "share":
                return pack(ShareProtocol.RequestMsg.PROTOCOL_TYPE, 0, "init".equals(w[1])
                        ? ShareProtocol.RequestMsg.encodeInitialized((byte) 0, "wxappid", "wxkey", "1105", "qqkey", "offer")
                        : "qq".equals(w[1])
                        ? ShareProtocol.RequestMsg.encodeWGSendToQQ((byte) 0, 1, "title", "desc", "http://127.0.0.1/",
                                "http://127.0.0.1/a.png", 22)
                        : "qqphoto".equals(w[1])
                        ? ShareProtocol.RequestMsg.encodeWGSendToQQWithPhoto((byte) 0, 2, "/sdcard/shot.png")
                        : "wxphoto".equals(w[1])
                        ? ShareProtocol.RequestMsg.encodeSendToWeixinWithPhoto((byte) 0, 0, "tag", new byte[] {1, 2, 3}, 3,
                                "ext", "action")
                        : ShareProtocol.RequestMsg.encodeSendToWeixinWithUrl((byte) 0, 0, "title", "desc",
                                "http://127.0.0.1/", "tag", new byte[] {1, 2, 3}, 3));
            case "tt":
                return DataPackage.packGameTTransmissionRequestProtocol(line.trim().substring(3).trim());
            case "user":
                return DataPackage.packUserInfoInGameProtocol(w[1], w[2], w[3], null);
            default:
                return null;
        }
    }

    public static void main(String[] args) throws Exception {
        // No Android log outside an Android host.
        TvLog.setPrintLog(false);
        TvLog.setPrintLogToFile(false);
        TvHallStandIn hall = new TvHallStandIn();
        hall.start();
        System.out.println(HELP);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.trim().isEmpty()) {
                continue;
            }
            try {
                DataPackage dp = request(line);
                if (dp == null) {
                    System.out.println(HELP);
                } else {
                    hall.send(dp);
                }
            } catch (Exception e) {
                System.out.println("bad command: " + e);
            }
        }
        hall.stop();
    }
}
