package com.dalrolor.solar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dalrolor.videohelper.Database.ZModuleDevInfo;
import com.dalrolor.videohelper.VideoManage.ZServiceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIns;

/**
 * Android's part of a run under Robolectric, and no more: the stand-ins and the settings that
 * point the app at them, the sticky CONNECTIVITY_ACTION, LoginActivity's launch, ZServiceHelper
 * when the app starts it, the activities the app starts and the results they hand back, and the
 * main looper turning.
 */
public class AppHost {
    /**
     * Android hands a broadcast over as a copy taken when it is sent; Robolectric hands the
     * sender's own Intent to the receivers later, after a sender that reuses it has changed it.
     * Registered for every test in robolectric.properties.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class BroadcastCopy extends ShadowContextImpl {
        @Implementation
        @Override
        protected void sendBroadcast(Intent intent) {
            super.sendBroadcast(new Intent(intent));
        }

        @Implementation
        @Override
        protected void sendBroadcast(Intent intent, String receiverPermission) {
            super.sendBroadcast(new Intent(intent), receiverPermission);
        }
    }

    public static StandIns standIns;
    public ServiceController<ZServiceHelper> service;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> started = new ArrayList<>();

    public static synchronized StandIns startStandIns() throws Exception {
        if (standIns == null) {
            standIns = new StandIns();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", Integer.toString(standIns.serverList.getPort()));
            System.setProperty("upnp.search.host", "127.0.0.1");
            System.setProperty("easylink.port", Integer.toString(standIns.easyLink.getPort()));
        }
        return standIns;
    }

    public LoginActivity launch() throws Exception {
        startStandIns();
        network(ConnectivityManager.TYPE_WIFI);
        stack.add(Robolectric.buildActivity(LoginActivity.class).setup());
        started.add(null);
        step();
        return (LoginActivity) top();
    }

    /** the phone joins a network of this type: Android's sticky CONNECTIVITY_ACTION */
    public void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int t : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(t == type ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, t, 0, true, t == type);
            shadowOf(cm).setNetworkInfo(t, info);
            if (t == type) shadowOf(cm).setActiveNetworkInfo(info);
        }
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** the user leaves the top screen for another app and comes back */
    public void awayAndBack() throws Exception {
        stack.get(stack.size() - 1).pause().stop().restart().resume();
        step();
    }

    /** the back key, pressed and let go */
    public void back() throws Exception {
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        step();
    }

    public Activity root() {
        return stack.get(0).get();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> cls) {
        return cls.isInstance(top()) ? (T) top() : null;
    }

    /** one turn: services and activities the app started, finished activities, the main looper */
    public void step() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service = service == null ? Robolectric.buildService(ZServiceHelper.class, intent).create()
                    : service.withIntent(intent);
            service.startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next;
        while (top() != null && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() == null) { // the system's permission dialog: the user allows
                shadowOf(app).grantPermissions(next.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
                continue;
            }
            stack.get(stack.size() - 1).pause().stop();
            Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(cls, next.intent).setup());
            started.add(next);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // LoginActivity is never destroyed here: its onDestroy ends the process.
        while (stack.size() > 1 && top().isFinishing()) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            ShadowActivity.IntentForResult request = started.remove(started.size() - 1);
            done.pause().stop().destroy();
            ActivityController<? extends Activity> caller = stack.get(stack.size() - 1);
            if (request.requestCode >= 0) {
                shadowOf(caller.get()).receiveResult(request.intent, shadowOf(done.get()).getResultCode(),
                        shadowOf(done.get()).getResultIntent());
            }
            caller.restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** turns the app until the condition holds or the time is up; answers whether it holds */
    public boolean waitFor(BooleanSupplier condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            step();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
    }

    public void idle(long ms) throws Exception {
        waitFor(() -> false, ms);
    }

    public boolean connected() {
        return ZGlobal.getVideoHelper().getServiceConnectionSucceededCount() > 0;
    }

    public void type(int id, String text) {
        ((TextView) top().findViewById(id)).setText(text);
    }

    public void click(int id) throws Exception {
        top().findViewById(id).performClick();
        step();
    }

    public String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    public static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** the main screen's device list: the cameras' ids in row order (the last row is "Add") */
    public List<String> deviceIds() {
        ListView list = top().findViewById(R.id.Lv_DevInfoList);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((ZModuleDevInfo) list.getAdapter().getItem(i)).getDevId());
        }
        return ids;
    }

    /** the row of a list on the top screen as it is laid out there */
    public View row(int listId, int position) throws Exception {
        ListView list = top().findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** the camera row's menu button, then the item picked in the popup menu */
    public void menu(String devId, int itemId) throws Exception {
        row(R.id.Lv_DevInfoList, deviceIds().indexOf(devId)).findViewById(R.id.Bt_Menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        step();
    }

    public boolean toast(String text, long timeoutMs) throws Exception {
        return waitFor(() -> ShadowToast.showedToast(text), timeoutMs);
    }

    /** logs in as demo and waits for its four cameras and the "Add" row */
    public MainActivity loginWithCameras() throws Exception {
        MainActivity main = login("demo", "123456");
        if (!waitFor(() -> deviceIds().size() == 5, 10000)) throw new AssertionError("no cameras");
        return main;
    }

    /** the "Add" row's button */
    public void addRow() throws Exception {
        row(R.id.Lv_DevInfoList, deviceIds().size() - 1).findViewById(R.id.Btn_DevInfoAdd).performClick();
        step();
    }

    /** the dialog on top, e.g. a date or time picker */
    @SuppressWarnings("unchecked")
    public <T extends Dialog> T dialog() {
        return (T) ShadowDialog.getLatestDialog();
    }

    /** launches, waits for the cloud, logs in as the user would and answers the main screen */
    public MainActivity login(String user, String password) throws Exception {
        launch();
        if (!waitFor(this::connected, 15000)) throw new AssertionError("no server connected");
        type(R.id.txt_user, user);
        type(R.id.txt_password, password);
        click(R.id.btn_login);
        if (!waitFor(() -> top() instanceof MainActivity, 15000)) throw new AssertionError("no main screen");
        return (MainActivity) top();
    }

    /** draws the top screen into target/NAME.png (the test class needs @GraphicsMode(NATIVE)) */
    public File screenshot(String name) throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
