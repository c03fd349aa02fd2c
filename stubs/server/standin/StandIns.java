/*
 * Starts the stand-ins for the machines the app talks to, all on loopback: the web server with
 * the server list (reached as an HTTP proxy), the cloud server, the transit server, the router,
 * the cameras, and a new camera waiting for Wi-Fi over EasyLink. The accounts and cameras they
 * start with are set up here.
 */
package standin;

public class StandIns {
    public final Cloud cloud = new Cloud();
    public final Transit transit = new Transit();
    public final ServerList serverList = new ServerList(new int[]{cloud.getPort()}, new int[]{transit.getPort()});
    public final Router router = new Router();
    public final Camera waiting = new Camera("10000000007", "13900000007", "EasyCam-07", false, false, System.currentTimeMillis());
    public final EasyLink easyLink = new EasyLink(java.util.Collections.singletonList(waiting));

    public StandIns() throws Exception {
        long started = System.currentTimeMillis() - 2 * 3600 * 1000L; // the cameras have recorded for two hours
        cloud.addAccount("demo", "123456", "13800000000");
        cloud.addAccount("other", "654321", "13800000001");
        cloud.addCamera(new Camera("10000000001", "13900000001", "前门", true, false, started), "demo");
        cloud.addCamera(new Camera("10000000002", "13900000002", "后院", true, true, started), "demo");
        cloud.addCamera(new Camera("10000000003", "13900000003", "车库", false, false, started), "demo");
        Camera busy = cloud.addCamera(new Camera("10000000004", "13900000004", "仓库", true, false, started), "demo");
        busy.busy = true;
        cloud.addCamera(new Camera("10000000005", "13900000005", "新摄像头", true, false, started), null);
        cloud.addCamera(new Camera("10000000006", "13900000006", "邻居", true, false, started), "other");
        cloud.addCamera(waiting, null);
    }
}
