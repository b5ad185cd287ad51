/*
 * Application subclass that serves as a process-wide registry and lifecycle hub. Objects passed to
 * addManager are looked up by interface type through getManagers, which caches each type's group
 * on first use. onServiceStarted runs the load hooks on a single low-priority daemon thread, then
 * posts the initialized hooks to the main thread. onServiceDestroy runs the close hooks, then the
 * unload hooks in the background, and then kills the process. UI listeners are kept in separate
 * per-class lists, and once closed both lookups return empty collections. It also builds app
 * storage directory paths.
 */
package com.priravex.vs.common;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.priravex.vs.R;
import com.priravex.vs.util.AppHelper;
import com.priravex.vs.util.CrashHandler;
import com.priravex.vs.util.FileUtil;
import com.priravex.vs.util.MyLog;
import com.priravex.vs.util.SPHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class MyApplication extends Application {

    /**
     * Set in onCreate and null before that, so static helpers that read it, such as getAppName and
     * MyToast, throw NullPointerException if called earlier.
     */
    public  static Context  mContext;

    private static final String TAG = "MyApplication";

    /**
     * Assigned in the constructor, so getInstance succeeds once the framework has created the
     * application object.
     */
    private static MyApplication instance;

    private static final String RECOMMEND = "recommend";

    /**
     * Kept so the posted main-thread step can call get() on the load task and rethrow any failure
     * from it.
     */
    private Future<Void> loadFuture;

    private boolean notified;

    private boolean closing;

    private boolean closed;

    private boolean serviceStarted;

    private boolean initialized;

    public boolean isSponsor;

    /**
     * Offset to server time; isSyncServerTime treats only positive values as synced, so both zero
     * and a negative offset read as not synced.
     */
    private long diffservertime = 0;

    private Map<Class<? extends BaseUIListener>, Collection<? extends BaseUIListener>> uiListeners;

    /**
     * Caches manager lookups by interface type; an entry is built on the first getManagers call
     * for that type and is never rebuilt, so a manager added afterwards does not appear in that
     * type's group.
     */
    private Map<Class<? extends BaseManagerInterface>, Collection<? extends BaseManagerInterface>> managerInterfaces;

    /**
     * Every object passed to addManager, in registration order; onClose and onUnload walk this
     * list directly instead of using getManagers.
     */
    private final ArrayList<Object> registeredManagers;

    /**
     * Single-threaded, so background tasks run one at a time in the order they were submitted.
     */
    private final ExecutorService backgroundExecutor;

    /**
     * Created in the constructor, which runs on the main thread, so runOnUiThread posts land on
     * the main looper.
     */
    private final Handler handler;

    public boolean isSyncServerTime() {
        return diffservertime > 0;
    }

    /**
     * Throws IllegalStateException if no instance has been constructed yet.
     */
    public static MyApplication getInstance() {
        if (instance == null) {
            throw new IllegalStateException();
        } else {
            return instance;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    private void onLoad() {
        final Collection<OnLoadListener> listeners = getManagers(OnLoadListener.class);
        for (final OnLoadListener listener : listeners) {
            MyLog.i(TAG, "onLoad");
            listener.onLoad();
        }
    }

    private void onInitialized() {
        final Collection<OnInitializedListener> initializables = getManagers(OnInitializedListener.class);
        for (final OnInitializedListener initializable : initializables) {
            MyLog.i(TAG, "onInitialized");
            initializable.onInitialized();
        }
        // Becomes true only after every OnInitializedListener has returned.
        initialized = true;
    }

    private void onClose() {
        MyLog.i(TAG, "onClose");
        for (final Object manager : registeredManagers) {
            if (manager instanceof OnCloseListener) {
                ((OnCloseListener) manager).onClose();
            }
        }
        // Set only after all close hooks return; from then on getManagers and getUIListeners
        // return empty collections.
        closed = true;
    }

    private void onUnload() {
        MyLog.i(TAG, "onUnload");
        for (final Object manager : registeredManagers) {
            if (manager instanceof OnUnloadListener) {
                ((OnUnloadListener) manager).onUnload();
            }
        }
        // Ends the process once the unload hooks are done, so nothing queued after this runs.
        Process.killProcess(Process.myPid());
    }

    /**
     * One-shot: returns true on the first call only, and false on every later call.
     */
    public boolean doNotify() {
        if (notified) {
            return false;
        } else {
            notified = true;
            return true;
        }
    }

    public void onServiceStarted() {
        // The guard makes repeated calls no-ops, so the load sequence starts at most once.
        if (!serviceStarted) {
            serviceStarted = true;
            MyLog.i(TAG, "onStart");
            loadFuture = backgroundExecutor.submit(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    try {
                        onLoad();
                        return null;
                    } finally {
                        // Because it sits in finally, the main-thread step is posted even when
                        // onLoad throws.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // get() rethrows an onLoad failure wrapped in ExecutionException,
                                // which is wrapped again in a RuntimeException here, so the
                                // failure surfaces on the main thread and onInitialized is
                                // skipped.
                                try {
                                    // propagate exceptions...
                                    loadFuture.get();
                                } catch (final InterruptedException e) {
                                    throw new RuntimeException(e);
                                } catch (final ExecutionException e) {
                                    throw new RuntimeException(e);
                                }
                                // Reached only when onLoad completed without throwing.
                                onInitialized();
                            }
                        });
                    }
                }
            });
        }
    }

    public void requestToClose() {
        closing = true;
    }

    public boolean isClosing() {
        return closing;
    }

    public MyApplication() {
        instance = this;
        closing = false;
        closed = false;
        uiListeners = new HashMap<Class<? extends BaseUIListener>, Collection<? extends BaseUIListener>>();
        managerInterfaces = new HashMap<Class<? extends BaseManagerInterface>, Collection<? extends BaseManagerInterface>>();
        registeredManagers = new ArrayList<Object>();
        handler = new Handler();
        // Minimum-priority daemon thread, so background work never keeps the JVM alive on its own.
        backgroundExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable r) {
                final Thread thread = new Thread(r, "Background executor service");
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        MyLog.i("onCreate:" + getClass().getName() + "-pid:" + Process.myPid()
                + "-Uid:" + Process.myUid());

        // Installs the crash handler, then creates the ThreadManager singleton.
        AppInit();
    }

    @Override
    public void onLowMemory() {
        // Notifies the registered low-memory hooks before the framework's own handling runs.
        final Collection<OnLowMemoryListener> listeners = getManagers(OnLowMemoryListener.class);
        for (final OnLowMemoryListener listener : listeners) {
            listener.onLowMemory();
        }
        super.onLowMemory();
    }

    public void onServiceDestroy() {
        // onClose sets closed, so a second call to onServiceDestroy does nothing.
        if (!closed) {
            onClose();
            // Queued behind any pending background tasks, because the executor runs one task at a
            // time.
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    onUnload();
                }
            });
        }
    }

    @Override
    public void onTerminate() {
        // Only raises the closing flag; no close or unload hooks run from here.
        requestToClose();
        MyLog.i("onTerminate:" + getClass().getName() + "-pid:"
                + Process.myPid() + "-Uid:" + Process.myUid());
        super.onTerminate();
    }

    @SuppressWarnings("unchecked")
    private <T extends BaseUIListener> Collection<T> getOrCreateUIListeners(
            final Class<T> listenerType) {
        // The unchecked cast holds because addUIListener stores listeners only under their own
        // type key.
        Collection<T> listeners = (Collection<T>) uiListeners.get(listenerType);
        if (listeners == null) {
            listeners = new ArrayList<T>();
            uiListeners.put(listenerType, listeners);
        }
        return listeners;
    }

    public <T extends BaseUIListener> Collection<T> getUIListeners(
            final Class<T> listenerType) {

        // Callers get a read-only view; after close they get an empty list.
        return closed ? Collections
                .<T> emptyList()
                : Collections
                        .unmodifiableCollection(getOrCreateUIListeners(listenerType));
    }

    public <T extends BaseUIListener> void addUIListener(
            final Class<T> listenerType, final T listener) {
        // Duplicates are allowed, so a listener added twice is notified twice; remove takes out
        // one occurrence at a time.
        getOrCreateUIListeners(listenerType).add(listener);
    }

    public <T extends BaseUIListener> void removeUIListener(
            final Class<T> listenerType, final T listener) {
        getOrCreateUIListeners(listenerType).remove(listener);
    }

    public void onError(final int resourceId) {
        // Posted to the main thread, so the listener list is read when the task runs, not when
        // onError is called.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Collection<OnErrorListener> errorListeners = getUIListeners(OnErrorListener.class);
                for (final OnErrorListener errorListener : errorListeners) {
                    errorListener.onError(resourceId);
                }
            }
        });
    }

    public void runInBackground(final Runnable runnable) {
        // Wraps the task so any Exception it throws is logged; submit would otherwise keep it only
        // in the returned Future.
        backgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (final Exception e) {
                    MyLog.e(TAG, "runnable error", e);
                }
            }
        });
    }

    public void addManager(final Object manager) {
        registeredManagers.add(manager);
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseManagerInterface> Collection<T> getManagers(
            final Class<T> managerType) {

        // After close, every manager lookup yields an empty collection.
        if (closed) {
            return Collections.emptyList();
        } else {
            Collection<T> managerGroup = (Collection<T>) managerInterfaces
                    .get(managerType);
            if (managerGroup == null) {
                managerGroup = new ArrayList<T>();
                for (final Object manager : registeredManagers) {
                    // isInstance also matches subclasses and implementers, so one manager can
                    // appear in the groups for several interfaces.
                    if (managerType.isInstance(manager)) {
                        managerGroup.add((T) manager);
                    }
                }
                managerGroup = Collections.unmodifiableCollection(managerGroup);
                managerInterfaces.put(managerType, managerGroup);

            }

            return managerGroup;
        }
    }

    /**
     * app初始化参数.
     */
    public void AppInit() {
        CrashHandler.getInstance().init();
        // 初始化线程管理器
        ThreadManager.instance();
    }

    public boolean checkVersion() {
        String verName = SPHelper.getStringValue(Constants.VERSION_KEY);
        // True when no version name is stored, or when the stored name differs from the current
        // version name.
        return AppHelper.isEmpty(verName) || !AppHelper.getCurVersionName(mContext).equals(verName);
    }

    public static String getAppName() {
        return mContext.getResources().getString(R.string.app_name);
    }

    public File getAppDirectory() {
        // Returns the File whether or not mkdirs succeeded.
        File appDirectory = new File(getAppDirectoryPath());
        if (!appDirectory.exists()) {
            appDirectory.mkdirs();
        }
        return appDirectory;
    }

    public String getAppDirectoryPath() {
        // Resolves to <storage root>/Android/data/<package name>.
        return Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName();
    }

    public String getDCIMPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM;
    }

    public File getAppImageDirectory() {
        File appDirectory = new File(getAppImageDirectoryPath());
        if (!appDirectory.exists()) {
            appDirectory.mkdirs();
        }
        return appDirectory;
    }

    public String getAppImageDirectoryPath() {
        return getAppDirectoryPath() + "/" + Constants.DIRECTORY_NAME_IMAGE;
    }

    public File getAppVideoDirectory() {
        File appDirectory = new File(getAppVideoDirectoryPath());
        if (!appDirectory.exists()) {
            appDirectory.mkdirs();
        }
        return appDirectory;
    }

    public String getAppVideoDirectoryPath() {
        return getAppDirectoryPath() + "/" + Constants.DIRECTORY_NAME_VIDEO;
    }

    public void runOnUiThread(final Runnable runnable) {
        // Even when called on the main thread, the runnable runs later rather than immediately.
        handler.post(runnable);
    }

    public long getDiffservertime() {
        return diffservertime;
    }

    public void setDiffservertime(long diffservertime) {
        this.diffservertime = diffservertime;
    }

    public void sendMessage(Handler mainHandler, Object data, int messageType){
        // obtainMessage takes a pooled Message with its what field set to messageType.
        Message msg = mainHandler.obtainMessage(messageType);
        msg.obj = data;
        mainHandler.sendMessage(msg);
    }

    public void deleteCache(){
        // Each getter creates its directory if it is missing, and the directory is then deleted.
        FileUtil.deleteDirectory(getAppVideoDirectory());
        FileUtil.deleteDirectory(getAppImageDirectory());
    }

}
