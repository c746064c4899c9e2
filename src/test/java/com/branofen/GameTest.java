package com.branofen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import com.branofen.RoombreakADGlobal.GameServerStub;
import com.branofen.RoombreakADGlobal.Main;
import com.branofen.RoombreakADGlobal.Net;
import com.branofen.SingletonClasses.GameInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Launches Main the way the device would (the expansion file delivered, a SIM with a line number,
 * the game's server on loopback) and drives it with touches on the engine's view and the main
 * looper's clock. Every test starts behind the licence check: it sets what allow() would set.
 */
@RunWith(RobolectricTestRunner.class)
// The logo's and loading screen's wall clock (System.currentTimeMillis) follows the looper's.
@Config(instrumentedPackages = {"com.branofen.Logo", "com.branofen.OtherAction"})
public abstract class GameTest {
    protected static final String PACKAGE = "com.branofen.RoombreakADGlobal";
    protected ActivityController<Main> controller;
    protected Main main;
    protected GameServerStub server;

    @Before
    public void launch() throws Exception {
        resetSingletons();
        deliverExpansionFile();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setLine1Number("010-1234-5678");
        shadowOf(tm).setNetworkCountryIso("kr");
        android.provider.Settings.System.putInt(app.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0);
        // The device's media player: every music file plays for a minute (shorter looping tracks
        // flood Robolectric's media player with events).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        server = new GameServerStub();
        server.start(new Net().getPort());
        beforeStart();
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        GameInfo.shared().Armtest = licensed();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** What the licence check's allow() would set; the stand-in itself always refuses. */
    protected boolean licensed() {
        return true;
    }

    /** A test may prepare the device or the saved progress before Main starts. */
    protected void beforeStart() {
    }

    static void deliverExpansionFile() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + PACKAGE);
        dir.mkdirs();
        Files.copy(Paths.get("target/main.3." + PACKAGE + ".obb"), new File(dir, "main.3." + PACKAGE + ".obb").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    /** The game's singletons live in static fields that outlast a test in Robolectric's sandbox. */
    static void resetSingletons() throws Exception {
        for (String root : new String[] {"target/classes"}) {
            Path base = Paths.get(root);
            List<Path> classes = new ArrayList<>();
            try (Stream<Path> walk = Files.walk(base)) {
                walk.filter(p -> p.toString().endsWith(".class")).forEach(classes::add);
            }
            for (Path p : classes) {
                String name = base.relativize(p).toString().replace('/', '.').replaceAll("\\.class$", "");
                Class<?> c = Class.forName(name, false, GameTest.class.getClassLoader());
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType().isAssignableFrom(c) && !f.getType().equals(Object.class)) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        }
    }

    /** Runs the game for the given seconds of main-looper time. */
    protected void advance(float seconds) {
        long end = SystemClock.uptimeMillis() + (long) (seconds * 1000);
        while (SystemClock.uptimeMillis() < end) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** Main talks to the game's server on a thread of its own: waits, in real time, for the answer. */
    protected void awaitServer() throws InterruptedException {
        for (int i = 0; i < 50 && !GameInfo.shared().NetEnd; i++) {
            Thread.sleep(100);
        }
    }

    /** Touches the scene point (x, y) (origin bottom left, 800x480) and lets go. */
    protected void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        advance(0.1f);
        touch(MotionEvent.ACTION_UP, x, y);
        advance(0.1f);
    }

    protected void tap(CCNode node) {
        float[] p = worldCentre(node);
        tap(p[0], p[1]);
    }

    protected void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The view is laid out at the device's size; the director scales its touches to 800x480.
        float sx = Main.mGLSurfaceView.getWidth() > 0 ? Main.mGLSurfaceView.getWidth() / 800f : 1;
        float sy = Main.mGLSurfaceView.getHeight() > 0 ? Main.mGLSurfaceView.getHeight() / 480f : 1;
        MotionEvent e = MotionEvent.obtain(now, now, action, x * sx, (480 - y) * sy, 0);
        Main.mGLSurfaceView.onTouchEvent(e);
        e.recycle();
    }

    protected void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 5; i++) {
            advance(0.03f);
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
        advance(0.1f);
    }

    /** The node's centre on the scene, as the engine's hit test sees it. */
    protected static float[] worldCentre(CCNode node) {
        try {
            java.lang.reflect.Method toWorld = CCNode.class.getDeclaredMethod("toWorld", float.class, float.class);
            toWorld.setAccessible(true);
            org.cocos2d.types.CGPoint p = (org.cocos2d.types.CGPoint) toWorld.invoke(node,
                    node.getContentSizeRef().width / 2, node.getContentSizeRef().height / 2);
            return new float[] {p.x, p.y};
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    protected static List<CCNode> children(CCNode node) {
        try {
            Field f = CCNode.class.getDeclaredField("children");
            f.setAccessible(true);
            return new ArrayList<>((List<CCNode>) f.get(node));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static CCNode runningScene() {
        return GameInfo.shared().nowScene;
    }

    /** Every node of the running scene's tree of the given class. */
    protected static <T> List<T> find(CCNode root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T> void collect(CCNode n, Class<T> type, List<T> out) {
        if (type.isInstance(n)) out.add(type.cast(n));
        for (CCNode c : children(n)) collect(c, type, out);
    }

    /** The text of every label in the tree, in tree order. */
    protected static List<String> labels(CCNode root) {
        List<String> out = new ArrayList<>();
        for (CCLabel l : find(root, CCLabel.class)) out.add(l.getString());
        return out;
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object o, String name) {
        try {
            for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return (T) f.get(o);
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
            throw new AssertionError("no field " + name);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** The scene the director runs (GameInfo.nowScene is set only by the game's own scenes). */
    protected static CCScene directorScene() {
        return field(CCDirector.sharedDirector(), "runningScene");
    }
}
