/*
 * Stand-in for the cloud server (one UDP port on loopback). It keeps accounts and which account
 * holds which camera in memory and computes each answer from what the app sends: heartbeats,
 * login, registration, binding and unbinding cameras, checking a camera id, the device list for
 * ZServiceHelper, and commands for cameras (handed to the stand-in cameras, answered 3105 when
 * carried out). Alarms and unbinds are pushed to the account's ZServiceHelper addresses.
 */
package standin;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

public class Cloud extends UdpPeer {
    static class Account {
        final String password, mobile;

        Account(String password, String mobile) {
            this.password = password;
            this.mobile = mobile;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Camera> cameras = new LinkedHashMap<>();
    /** each app's ZServiceHelper: appId -> {user, address} */
    private final Map<String, Object[]> services = new LinkedHashMap<>();

    /** while set, only heartbeats are answered: every request goes unanswered */
    public volatile boolean heartbeatsOnly;

    public Cloud() throws Exception {
    }

    public synchronized void addAccount(String user, String password, String mobile) {
        accounts.put(user, new Account(password, mobile));
    }

    public synchronized Camera addCamera(Camera camera, String owner) {
        camera.cloud = this;
        camera.owner = owner;
        camera.devNo = cameras.size() + 1;
        cameras.put(camera.id, camera);
        return camera;
    }

    /** the camera is taken off the server */
    public synchronized void removeCamera(String id) {
        cameras.remove(id);
    }

    public synchronized Camera camera(String id) {
        return cameras.get(id);
    }

    @Override
    protected synchronized void handle(Packet p) throws Exception {
        if (heartbeatsOnly && p.cmd != 3076) return;
        switch (p.cmd) {
            case 3076: // heartbeat: the address the server sees
                InetSocketAddress from = (InetSocketAddress) p.from;
                send(p.from, Packet.reply(3076, 0, from.getAddress().getHostAddress() + "," + from.getPort()));
                break;
            case 0xA05: { // login "user|password"
                String[] f = Packet.decrypt(p.text()).split("\\|", -1);
                Account a = accounts.get(f[0]);
                if (a != null && f.length > 1 && a.password.equals(f[1])) {
                    send(p.from, Packet.reply(0xA05, 0, Packet.encrypt(f[0] + "|" + a.mobile)));
                } else {
                    send(p.from, Packet.reply(0xA05, 1, Packet.encrypt("登录失败,帐号或密码错误")));
                }
                break;
            }
            case 0xC36: { // register "code|info|password|mobile"
                String[] f = Packet.decrypt(p.text()).split("\\|", -1);
                if (f.length < 4 || f[0].trim().isEmpty() || f[2].isEmpty()) {
                    send(p.from, Packet.reply(0xC36, 1, Packet.encrypt("注册资料不完整")));
                } else if (accounts.containsKey(f[0])) {
                    send(p.from, Packet.reply(0xC36, 1, Packet.encrypt("帐号 " + f[0] + " 已被注册")));
                } else {
                    accounts.put(f[0], new Account(f[2], f[3]));
                    send(p.from, Packet.reply(0xC36, 0, Packet.encrypt("帐号 " + f[0] + " 注册成功")));
                }
                break;
            }
            case 0xA02: { // bind "devId|devMobile|devName|transit|winId|user|appId"
                String[] f = p.text("GB2312").split("\\|", -1);
                Camera c = f.length < 7 ? null : cameras.get(f[0]);
                if (c == null || !accounts.containsKey(f[5])) {
                    send(p.from, Packet.reply(0xA02, 1, "绑定失败"));
                } else if (c.owner != null && !c.owner.equals(f[5])) {
                    send(p.from, Packet.reply(0xA02, 11, "设备已被其他用户绑定"));
                } else {
                    c.owner = f[5];
                    c.bindMobile = f[1];
                    c.name = f[2];
                    c.transit = "1".equals(f[3]);
                    send(p.from, Packet.reply(0xA02, 0, f[0]));
                }
                break;
            }
            case 0xA06: { // unbind "devId|devMobile|user|appId"
                String[] f = p.text().split("\\|", -1);
                Camera c = cameras.get(f[0]);
                if (c == null || f.length < 4 || !f[2].equals(c.owner)) {
                    send(p.from, Packet.reply(0xA06, 1, "解绑失败"));
                    break;
                }
                c.owner = null;
                send(p.from, Packet.reply(0xA06, 0, f[0] + "|" + f[1]));
                for (Map.Entry<String, Object[]> s : services.entrySet()) {
                    if (f[2].equals(s.getValue()[0]) && !s.getKey().equals(f[3])) {
                        send((SocketAddress) s.getValue()[1], Packet.reply(0xA06, 0, f[0] + "|" + f[1]));
                    }
                }
                break;
            }
            case 0xC32: { // check id "name,devId,oem,0|1"
                String[] f = p.text().split(",", -1);
                send(p.from, Packet.reply(0xC32, f.length > 1 && cameras.containsKey(f[1]) ? 0 : 10, ""));
                break;
            }
            case 0xF01: { // ZServiceHelper: "AppId;OsVer;Model;AppCode;AppVer;Oem;UserCode"
                String[] f = Packet.decrypt(p.text()).split(";", -1);
                if (f.length < 7) break;
                services.put(f[0], new Object[]{f[6], p.from});
                for (Camera c : cameras.values()) {
                    if (!f[6].isEmpty() && f[6].equals(c.owner)) {
                        send(p.from, Packet.reply(0xF01, 0, Packet.encrypt(c.listEntry())));
                    }
                }
                break;
            }
            case 3104: { // camera command "devId;mobile;cmd2;cmd1;remark"
                String[] f = p.text().split(";", -1);
                Camera c = cameras.get(f[0]);
                int answer = c == null ? 10 : !c.mobile.equals(f[1]) ? 16 : !c.online ? 8 : c.busy ? 9 : 0;
                if (answer != 0) {
                    send(p.from, Packet.reply(3104, answer, f[0]));
                    break;
                }
                send(p.from, Packet.reply(3104, 0, c.id + ";127.0.0.1;" + c.getPort()));
                final SocketAddress requester = p.from;
                c.execute(f.length > 2 ? f[2] : "", () -> send(requester, Packet.reply(3105, 0, c.id)));
                break;
            }
            default: // 3118 / 3119 (viewer on / off) and anything else: noted by nobody
                break;
        }
    }

    /** a camera raised an alarm: 0xC01 with its id to every ZServiceHelper of its owner */
    synchronized void alarm(Camera c) {
        for (Object[] s : services.values()) {
            if (s[0].equals(c.owner)) {
                send((SocketAddress) s[1], Packet.reply(0xC01, 0, c.id));
            }
        }
    }
}
