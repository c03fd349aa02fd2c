/*
 * Stand-in for one solar camera (a device that can't be had), on its own UDP port on loopback.
 * It carries out what the cloud hands it: arm, disarm, parameters, Wi-Fi, and video sessions to
 * the IP:PORT in the command: login 2818, start 2840 (live) or 2843 (recording), then computed
 * pictures (a moving bar; the frame's time in the picture header) as 2889 packets in the form the
 * bmpdecoder stand-in decodes, until the app says "NO" (answered 2826 / 2829). Recordings exist
 * only from the camera's start time on. Everything it carried out is listed in log.
 */
package standin;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Camera extends UdpPeer {
    static final int WIDTH = 64, HEIGHT = 48, CHUNK = 640;

    public final String id, mobile, mac;
    public final long startTime;
    public volatile String name;
    public volatile boolean online, transit, busy, armed;
    public volatile String voltage = "12.6", temp = "25", signal = "28", errno = "0";
    public volatile String lxsj = "08001800", lxms = "2", bjsj = "20000600", bjlmd = "1", bjtzfs = "1";
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    /** the Wi-Fi it took over EasyLink, null while it waits for one */
    public volatile String wifi, wifiPassword;
    Cloud cloud;
    public volatile String owner, bindMobile;
    int devNo;
    private volatile Session session;

    public Camera(String id, String mobile, String name, boolean online, boolean transit, long startTime) throws Exception {
        this.id = id;
        this.mobile = mobile;
        this.name = name;
        this.online = online;
        this.transit = transit;
        this.startTime = startTime;
        this.mac = String.format("C8:93:46:%s:%s:%s", id.substring(5, 7), id.substring(7, 9), id.substring(9, 11));
    }

    /** the 18 fields of the device list that ZServiceHelper reads */
    String listEntry() {
        return String.join("|", id, bindMobile != null ? bindMobile : mobile, name, transit ? "1" : "0", "-", "-", "-",
                Integer.toString(devNo), online ? "1" : "0", voltage, temp, signal, errno, lxsj, lxms, bjsj, bjlmd, bjtzfs);
    }

    public void raiseAlarm() {
        log.add("alarm");
        cloud.alarm(this);
    }

    public boolean streaming() {
        return session != null;
    }

    void execute(String cmd, Runnable done) throws Exception {
        log.add(cmd);
        Matcher to = Pattern.compile("IP=(.*)PORT=(\\d+)NO=").matcher(cmd);
        if (cmd.startsWith("YDJK") && to.find()) {
            start(new Session(new InetSocketAddress(to.group(1), Integer.parseInt(to.group(2))), true, 0, 0));
        } else if (cmd.startsWith("LX=") && to.find()) {
            long from = new SimpleDateFormat("yyyyMMddHHmm").parse(cmd.substring(3, 15)).getTime();
            long minutes = Long.parseLong(cmd.substring(15, 18));
            start(new Session(new InetSocketAddress(to.group(1), Integer.parseInt(to.group(2))), false, from, from + minutes * 60000));
        } else {
            Matcher para = Pattern.compile("SZLS=(\\d{8})YS=(\\d+)BS=(\\d{8})LM=(\\d+)BX=(\\d+)").matcher(cmd);
            if (cmd.equals("BJSZ") || cmd.equals("BJSC")) {
                armed = cmd.equals("BJSZ");
            } else if (para.find()) {
                lxsj = para.group(1);
                lxms = para.group(2);
                bjsj = para.group(3);
                bjlmd = para.group(4);
                bjtzfs = para.group(5);
            } else if (!cmd.equals("WIFI")) {
                return;
            }
            done.run();
        }
    }

    private void start(Session s) {
        Session old = session;
        if (old != null) old.stopped = true;
        session = s;
        Thread thread = new Thread(s, "Camera-" + id);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    protected void handle(Packet p) {
        Session s = session;
        if (s == null) return;
        if (p.cmd == 2818 || p.cmd == 2840 || p.cmd == 2843) {
            s.answered = p.cmd;
        } else if ((p.cmd == 2825 || p.cmd == 2828) && p.text().startsWith("NO")) {
            if (!s.stopped) {
                s.stopped = true;
                log.add("stop");
                send(p.from, new Packet(p.cmd == 2825 ? 2826 : 2829, 1, 255, 0, 1, 1, new byte[]{1}));
            }
        } else if (p.cmd == 2825 && (p.payload.length == 3 || p.payload.length == 4)) {
            log.add(String.format("control %02X %02X", p.payload[1], p.payload[2])
                    + (p.payload.length == 4 ? String.format(" %02X", p.payload[3]) : ""));
        } else if (p.cmd == 2828 && p.payload.length > 2 && p.payload[0] == 0x42) {
            if (p.payload[1] == 0) {
                if (!s.paused) log.add("pause");
                s.paused = true;
            } else {
                log.add("back " + p.payload[1]);
                s.time -= p.payload[1] * 10000L;
            }
        } else if (p.type == 1 && p.response == 6 && p.payload.length > 0) {
            if (p.payload[0] != 0) {
                s.fill(p);
            } else if (s.paused) {
                log.add("normal");
                s.paused = false;
            }
        }
    }

    class Session implements Runnable {
        final InetSocketAddress to;
        final boolean live;
        final long until;
        volatile long time;
        volatile boolean stopped, paused;
        volatile int answered;
        final Map<Integer, List<Packet>> recent = Collections.synchronizedMap(new LinkedHashMap<Integer, List<Packet>>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Integer, List<Packet>> eldest) {
                return size() > 20;
            }
        });

        Session(InetSocketAddress to, boolean live, long from, long until) {
            this.to = to;
            this.live = live;
            this.time = Math.max(from, startTime);
            this.until = Math.min(until, System.currentTimeMillis());
        }

        @Override
        public void run() {
            try {
                Thread.sleep(500); // the camera wakes up and dials out
                byte[] login = String.format("%-16s%-16s", id, mobile).getBytes("US-ASCII");
                if (!request(2818, login) || !request(live ? 2840 : 2843, new byte[]{1})) return;
                long end = System.currentTimeMillis() + 10 * 60000;
                int n = 0;
                while (!stopped && System.currentTimeMillis() < end && (live || time < until)) {
                    if (!paused) {
                        frame(++n, live ? System.currentTimeMillis() : time);
                        time += 1000;
                    }
                    Thread.sleep(200);
                }
                if (!stopped) {
                    stopped = true;
                    send(to, new Packet(live ? 2826 : 2829, 1, 255, 0, 1, 1, new byte[]{1}));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (session == this) session = null;
            }
        }

        private boolean request(int cmd, byte[] payload) throws InterruptedException {
            answered = 0;
            for (int i = 0; i < 50 && !stopped; i++) {
                if (i % 10 == 0) send(to, new Packet(cmd, 1, 255, 0, 1, 1, payload));
                Thread.sleep(100);
                if (answered == cmd) return true;
            }
            return false;
        }

        private void frame(int n, long at) {
            byte[] picture = picture(n, at);
            int count = (picture.length + CHUNK - 1) / CHUNK;
            List<Packet> packets = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                byte[] chunk = java.util.Arrays.copyOfRange(picture, i * CHUNK, Math.min(picture.length, (i + 1) * CHUNK));
                Packet p = new Packet(2889, 0, 0, n & 0xFFFF, i + 1, count, chunk);
                packets.add(p);
                send(to, p);
            }
            recent.put(n & 0xFFFF, packets);
        }

        /** a fill request names frame IdMax + 2 and the missing packets; they go again as type 2 */
        void fill(Packet request) {
            List<Packet> packets = recent.get(request.idMax + 2);
            if (packets == null) return;
            for (byte b : request.payload) {
                if (b == 0) break;
                if ((b & 0xFF) <= packets.size()) {
                    Packet p = packets.get((b & 0xFF) - 1);
                    send(to, new Packet(p.cmd, 2, 0, request.idMax, p.idMin, p.count, p.payload));
                }
            }
        }
    }

    /** 24-byte picture header, then BMP rows (bottom-up, BGR): a yellow bar that moves each frame */
    static byte[] picture(int n, long at) {
        byte[] f = new byte[24 + WIDTH * HEIGHT * 3];
        System.arraycopy("CLICK".getBytes(), 0, f, 0, 5);
        f[7] = (byte) WIDTH;
        f[9] = (byte) HEIGHT;
        f[11] = 11;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(at);
        String seconds = String.format("%02d", c.get(Calendar.SECOND));
        f[14] = (byte) seconds.charAt(0);
        f[15] = (byte) seconds.charAt(1);
        f[18] = (byte) (c.get(Calendar.YEAR) - 2000);
        f[19] = (byte) (c.get(Calendar.MONTH) + 1);
        f[20] = (byte) c.get(Calendar.DAY_OF_MONTH);
        f[21] = (byte) c.get(Calendar.HOUR_OF_DAY);
        f[22] = (byte) c.get(Calendar.MINUTE);
        int bar = (n * 3) % WIDTH;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int at3 = 24 + (y * WIDTH + x) * 3;
                boolean on = Math.abs(x - bar) < 4;
                f[at3] = (byte) (on ? 0 : 120);
                f[at3 + 1] = (byte) (on ? 220 : 40);
                f[at3 + 2] = (byte) (on ? 255 : 20);
            }
        }
        return f;
    }
}
