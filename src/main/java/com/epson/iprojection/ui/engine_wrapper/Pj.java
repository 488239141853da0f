/*
 * Singleton bridge between the UI and the projector network engine. It searches by address,
 * connects a whole group at once, manages moderator rights, screen lock and image sending, and
 * turns engine events into listener callbacks. The instance lock guards all shared state; most
 * engine calls work on copies taken under that lock but run outside it. Connection callbacks are
 * posted to the main thread and go to whichever listener is set when they run. Call initialize
 * before sendWaitImage or removeWifiProfile, since both need the context.
 */
package com.epson.iprojection.ui.engine_wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.epson.iprojection.common.Lg;
import com.epson.iprojection.common.utils.NetUtils;
import com.epson.iprojection.engine.common.D_PjInfo;
import com.epson.iprojection.ui.activities.delivery.D_DeliveryPermission;
import com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener;
import com.epson.iprojection.ui.engine_wrapper.interfaces.IPjManualSearchResultListener;
import com.epson.iprojection.ui.engine_wrapper.utils.SleepWarningBoardDrawer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.projector.ProjectorNetwork;
import standin.projector.StandInProjector;

/**
 * プロジェクター操作のシングルトン.
 * ネットワークエンジン(standin.projector)を通してプロジェクターを検索・接続・操作し、
 * 結果は現在の接続リスナー(検索は検索ごとの通知先)へメインスレッドで通知する
 */
public class Pj implements IPj {
    /**
     * Created lazily under the class lock in getIns.
     */
    private static Pj _ins;

    /** モデレーター権限を得たときのパスワード */
    public byte[] _moderatorPassword;

    /**
     * Application context saved by initialize. Null means not yet initialized, which is what
     * isAlreadyInited reports.
     */
    private Context _context;
    private IOnConnectListener _listener;

    // 検索
    private int _searchId;
    /**
     * Cleared by stopSearch, so the running search stops at its next result and still ends with
     * onEndSearchPj.
     */
    private boolean _isSearching;
    /**
     * Addresses that have answered so far. manualSearch keeps them unless isClearList is true, so
     * allEnd can count answers from earlier searches.
     */
    private final Set<String> _foundAddresses = new HashSet<>();

    // 接続
    private final List<ConnectPjInfo> _connectingList = new ArrayList<>();
    /**
     * The current connection group, where empty means not connected. _connectingList holds the
     * matching requests in parallel, and a lost projector's requests are removed by address.
     */
    private final List<StandInProjector> _connectedProjectors = new ArrayList<>();
    /**
     * Resolution of the first projector in the last successful connect. clearConnection does not
     * reset it, so it survives disconnects.
     */
    private int _resWidth;
    private int _resHeight;
    private boolean _isModerator;
    private boolean _isSetMppScreenLock;
    /**
     * While true, a connect to several projectors does not project automatically. Only initialize
     * sets it back to true.
     */
    private boolean _isNeedSelectProjection = true;

    private boolean _isWifiChanged;
    private String _deliveredImagePath;

    /**
     * This one client object is passed to every connect and release call, and it receives the
     * engine's lost and delivered events.
     */
    private final ProjectorNetwork.Client _client = new EngineClient();

    /** リスナーへの通知はメインスレッドで行う */
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());

    /** リスナー呼び出し */
    private interface ListenerCall {
        void call(IOnConnectListener listener);
    }

    public static synchronized Pj getIns() {
        if (_ins == null) {
            _ins = new Pj();
        }
        return _ins;
    }

    private Pj() {
    }

    /**
     * 初期化. 接続は通知せずに解放し、検索・モデレーター・Wi-Fi変更・配送画像・リスナーを初期状態に戻す
     */
    public void initialize(Context context) {
        Lg.d("Pj initialize");
        // Connected projectors are copied under the lock and released after it, and no listener is
        // told about the disconnect.
        final List<StandInProjector> released;
        synchronized (this) {
            _context = context.getApplicationContext();
            released = new ArrayList<>(_connectedProjectors);
            clearConnection();
            _listener = null;
            // Bumping the id makes any running search stop quietly at its next result.
            _searchId++;
            _isSearching = false;
            _foundAddresses.clear();
            _moderatorPassword = null;
            _isNeedSelectProjection = true;
            _isWifiChanged = false;
            _deliveredImagePath = null;
        }
        for (StandInProjector projector : released) {
            projector.release(_client);
        }
    }

    public synchronized boolean isAlreadyInited() {
        return _context != null;
    }

    @Override
    public synchronized IOnConnectListener getOnConnectListener() {
        return _listener;
    }

    @Override
    public synchronized void setOnConnectListener(IOnConnectListener listener) {
        _listener = listener;
    }

    // ///////////////////////////////////////////////////////////////////////////////
    // 検索

    /** 検索の準備. 実行中の検索と検索済みリストを捨てる */
    @Override
    public synchronized void setupPjFinder(IPjManualSearchResultListener listener) {
        // Bumping the id ends any running search quietly, without onEndSearchPj, and the found set
        // is emptied.
        _searchId++;
        _isSearching = false;
        _foundAddresses.clear();
    }

    /**
     * 指定アドレスを検索する. 応答したプロジェクターごとにonFindSearchPj
     * (指定アドレスがすべて応答済みならbAllEnd=true)、最後にonEndSearchPjをメインスレッドで通知する
     */
    @Override
    public void manualSearch(final IPjManualSearchResultListener listener, final List<String> ipList, boolean isClearList) {
        final int id;
        synchronized (this) {
            // The id acts as a generation counter: each search, setup or initialize raises it, and
            // a running search that sees a different value stops and ends without onEndSearchPj.
            id = ++_searchId;
            _isSearching = true;
            if (isClearList) {
                _foundAddresses.clear();
            }
        }
        // Copies the address list, so later changes by the caller do not affect the running search
        // or its allEnd check.
        final List<String> listed = new ArrayList<>(ipList);
        // Posted to the main looper, so results and onEndSearchPj arrive on the main thread, tied
        // to this call by id.
        _mainHandler.post(() -> runSearch(id, listener, listed));
    }

    private void runSearch(int id, IPjManualSearchResultListener listener, List<String> listed) {
        for (StandInProjector projector : ProjectorNetwork.search(listed)) {
            final boolean allEnd;
            synchronized (this) {
                // Checked before each result, so stopSearch or a newer search takes effect at the
                // next projector.
                if (id != _searchId || !_isSearching) {
                    break;
                }
                _foundAddresses.add(projector.getAddress());
                // Turns true once every listed address has been found, counting earlier answers
                // when the set was kept. With listed [A, B], finding A gives false and then
                // finding B gives true.
                allEnd = _foundAddresses.containsAll(listed);
            }
            // Called outside the lock, so other threads are not held up while the listener runs.
            listener.onFindSearchPj(toPjInfo(projector), allEnd);
        }
        synchronized (this) {
            // 新しい検索や初期化で置き換えられた検索は黙って終わる
            if (id != _searchId) {
                return;
            }
            // Only the current search reaches this point and clears the flag, whether it ran out
            // of results or was stopped.
            _isSearching = false;
        }
        listener.onEndSearchPj();
    }

    /** 検索を止める. 実行中の検索はonEndSearchPjで終わる */
    @Override
    public synchronized void stopSearch() {
        _isSearching = false;
    }

    /**
     * isNotSupportMPP is the inverse of the engine's support flag, and the address is converted
     * with NetUtils.cvtIPAddr before it is stored in D_PjInfo.
     */
    private static D_PjInfo toPjInfo(StandInProjector projector) {
        final D_PjInfo info = new D_PjInfo();
        info.ProjectorID = projector.getId();
        info.PrjName = projector.getName();
        info.IPAddr = NetUtils.cvtIPAddr(projector.getAddress());
        info.ResWidth = projector.getResWidth();
        info.ResHeight = projector.getResHeight();
        info.isNotSupportMPP = !projector.isSupportsMpp();
        info.isSupportConnectionIdentifier = projector.isSupportsConnectionIdentifier();
        return info;
    }

    // ///////////////////////////////////////////////////////////////////////////////
    // 接続・切断

    @Override
    public synchronized void disableNeedSelectProjection() {
        _isNeedSelectProjection = false;
    }

    /**
     * 一覧のプロジェクターにまとめて接続する. 1台でも応答がないかキーワードを拒否すればどれにも接続せずonConnectFail
     * @param isAutoDisplay 接続してすぐ投写するか(複数台で親・子選択モードが有効なら投写しない)
     */
    @Override
    public void connect(List<ConnectPjInfo> list, boolean isAutoDisplay) {
        final List<StandInProjector> targets = new ArrayList<>();
        int failId = -1;
        // An empty list fails at once with Unknown and id -1. Otherwise the reason stays null
        // until a projector fails.
        IOnConnectListener.FailReason failReason = list.isEmpty() ? IOnConnectListener.FailReason.Unknown : null;
        for (ConnectPjInfo cpi : list) {
            final String address = NetUtils.cvtIPAddr(cpi.pjInfo.IPAddr);
            // The stored address is converted back for the engine lookup, and a null conversion is
            // treated like a projector that does not answer.
            final StandInProjector projector = address == null ? null : ProjectorNetwork.get(address);
            if (projector == null) {
                failId = cpi.pjInfo.ProjectorID;
                failReason = IOnConnectListener.FailReason.NoResponse;
                // Stops at the first failure, so later entries are not checked; the failing id
                // comes from the stored info because there is no engine projector to ask.
                break;
            }
            if (!projector.acceptsKeyword(cpi.keyword)) {
                failId = projector.getId();
                failReason = IOnConnectListener.FailReason.KeywordRejected;
                break;
            }
            targets.add(projector);
        }
        // All-or-nothing: on any failure the existing connection is left untouched and only
        // onConnectFail is posted.
        if (failReason != null) {
            Lg.w("connect failed id:" + failId + " reason:" + failReason);
            final int id = failId;
            final IOnConnectListener.FailReason reason = failReason;
            notifyListener(l -> l.onConnectFail(id, reason));
            return;
        }

        final List<StandInProjector> dropped;
        final boolean display;
        synchronized (this) {
            // Projects at once only when asked and either a single projector is targeted or select
            // mode has been turned off. For example, two projectors with isAutoDisplay true and
            // select mode still on give false.
            display = isAutoDisplay && (targets.size() == 1 || !_isNeedSelectProjection);
            // Projectors connected before but missing from the new group are released. Ones in
            // both groups are not released, but connect is still called on them again below.
            dropped = new ArrayList<>(_connectedProjectors);
            dropped.removeAll(targets);
            // Replacing the connection also resets the moderator and screen lock state.
            clearConnection();
            _connectedProjectors.addAll(targets);
            _connectingList.addAll(list);
            // Index 0 always exists here, since an empty list has already failed above. The
            // resolution comes from the first projector only.
            _resWidth = targets.get(0).getResWidth();
            _resHeight = targets.get(0).getResHeight();
        }
        // Engine calls run after the lock is released, working from the copies taken inside it.
        for (StandInProjector projector : dropped) {
            projector.release(_client);
        }
        for (StandInProjector projector : targets) {
            projector.connect(_client, display);
        }
        Lg.d("connected " + targets.size() + " projector(s)");
        notifyListener(IOnConnectListener::onConnectSucceed);
    }

    /**
     * 切断する. 接続中でなければ何もしない
     * @param isAll 全台切断(接続は常に全台まとめて行うので、全台を切断する)
     */
    @Override
    public void disconnect(DisconReason reason, boolean isAll) {
        final List<StandInProjector> released;
        synchronized (this) {
            // When nothing is connected, no callback is posted either.
            if (_connectedProjectors.isEmpty()) {
                return;
            }
            released = new ArrayList<>(_connectedProjectors);
            clearConnection();
        }
        for (StandInProjector projector : released) {
            projector.release(_client);
        }
        // The reported id belongs to the first released projector, even when several were
        // connected.
        final int id = released.get(0).getId();
        // Only TemporaryForMirroring maps to Temporary; ByUser and AppFinished both report
        // ByMyself.
        final IOnConnectListener.DisconedReason disconedReason = (reason == DisconReason.TemporaryForMirroring)
                ? IOnConnectListener.DisconedReason.Temporary : IOnConnectListener.DisconedReason.ByMyself;
        Lg.d("disconnect reason:" + reason);
        notifyListener(l -> l.onDisconnect(id, disconedReason));
    }

    /**
     * The caller must hold the lock. The resolution is left alone, so getPjResWidth keeps the last
     * value.
     */
    private void clearConnection() {
        _connectedProjectors.clear();
        _connectingList.clear();
        _isModerator = false;
        _isSetMppScreenLock = false;
    }

    @Override
    public synchronized boolean isConnected() {
        return !_connectedProjectors.isEmpty();
    }

    /**
     * Returns a copy, so callers can iterate over it while connections change.
     */
    public synchronized List<ConnectPjInfo> getNowConnectingPJList() {
        return new ArrayList<>(_connectingList);
    }

    /** 接続中(切断後は最後に接続した)プロジェクターの解像度 */
    public synchronized int getPjResWidth() {
        return _resWidth;
    }

    public synchronized int getPjResHeight() {
        return _resHeight;
    }

    // ///////////////////////////////////////////////////////////////////////////////
    // モデレーター

    /**
     * @param mode 1:モデレーター権限を要求(全台がパスワードを認めたときだけ得る). それ以外:権限を手放す
     */
    @Override
    public void setMppControlMode(int mode, byte[] password) {
        // Works on a copy, so the requests to the projectors run outside the lock.
        final List<StandInProjector> targets = getConnectedProjectors();
        if (targets.isEmpty()) {
            Lg.w("setMppControlMode: not connected");
            return;
        }
        if (mode == 1) {
            boolean granted = true;
            for (StandInProjector projector : targets) {
                // Every projector is asked even after one refuses, because &= does not
                // short-circuit. With three projectors and one refusal, granted ends as false.
                granted &= projector.requestModerator(password);
            }
            synchronized (this) {
                if (!granted) {
                    Lg.w("moderator not granted");
                    // If the role was not held before, releaseModerator is called on every
                    // projector to undo any partial grant. If it was already held, the role and
                    // its earlier password stay as they were.
                    if (!_isModerator) {
                        for (StandInProjector projector : targets) {
                            projector.releaseModerator();
                        }
                    }
                    return;
                }
                _isModerator = true;
                // Kept after the role is given up or the connection ends, since only initialize
                // clears it.
                _moderatorPassword = password;
            }
            notifyListener(l -> l.onChangeMPPControlMode(IOnConnectListener.MppControlMode.ModeratorAdmin));
        } else {
            // Any mode other than 1 releases the role on every projector, clears the local screen
            // lock flag and reports NoUse.
            for (StandInProjector projector : targets) {
                projector.releaseModerator();
            }
            synchronized (this) {
                _isModerator = false;
                _isSetMppScreenLock = false;
            }
            notifyListener(l -> l.onChangeMPPControlMode(IOnConnectListener.MppControlMode.NoUse));
        }
    }

    /** スクリーンロック. モデレーター権限がなければ何もしない */
    @Override
    public void setMppScreenLock(boolean isLock) {
        synchronized (this) {
            // Without the moderator role, nothing is sent and no callback is posted.
            if (!_isModerator) {
                Lg.w("setMppScreenLock: not moderator");
                return;
            }
            // Unlike the other senders, this one calls the projectors inside the lock, on the live
            // list rather than a copy.
            for (StandInProjector projector : _connectedProjectors) {
                projector.setScreenLock(isLock);
            }
            _isSetMppScreenLock = isLock;
        }
        notifyListener(l -> l.onChangedScreenLockByMe(isLock));
    }

    public synchronized boolean isModerator() {
        return _isModerator;
    }

    public synchronized boolean isSetMppScreenLock() {
        return _isSetMppScreenLock;
    }

    /** 接続中の全台がMPPの画像配信に対応し、有効にしているか */
    public synchronized boolean isEnableMppDelivery() {
        // An empty connection gives false, not a vacuous true for the all-projectors check.
        if (_connectedProjectors.isEmpty()) {
            return false;
        }
        for (StandInProjector projector : _connectedProjectors) {
            if (!projector.isSupportsMpp() || !projector.isDeliveryEnabled()) {
                return false;
            }
        }
        return true;
    }

    // ///////////////////////////////////////////////////////////////////////////////
    // 投写

    /** ミラーリングのフレームを送る(キャプチャースレッドから呼ばれる) */
    public void sendMirroringImage(Bitmap bitmap) {
        // Reads the content size once per frame, so every projector gets the same values for that
        // frame.
        final int contentWidth = ContentRectHolder.getWidth();
        final int contentHeight = ContentRectHolder.getHeight();
        // Iterates a copy, so a disconnect on another thread during sending does not disturb the
        // loop.
        for (StandInProjector projector : getConnectedProjectors()) {
            projector.receiveFrame(bitmap, contentWidth, contentHeight);
        }
    }

    /** 一時停止中の待機画像(プロジェクター解像度、スリープの警告入り)を送る */
    public void sendWaitImage() {
        final List<StandInProjector> targets = getConnectedProjectors();
        final Context context;
        final int width;
        final int height;
        synchronized (this) {
            context = _context;
            width = _resWidth;
            height = _resHeight;
        }
        // Nothing is drawn when no projector is connected. The image size is the last connected
        // resolution.
        if (targets.isEmpty()) {
            return;
        }
        if (context == null) {
            Lg.e("sendWaitImage: Pj is not initialized");
            return;
        }
        // Each call builds a new image: black, with the sleep warning drawn on top, and the same
        // bitmap goes to every target.
        final Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.BLACK);
        SleepWarningBoardDrawer.draw(context, canvas);
        for (StandInProjector projector : targets) {
            projector.receiveWaitImage(image);
        }
    }

    /** 表示中の画像を投写する(プレゼン画面の投写ボタン) */
    public void sendImage(Bitmap bitmap) {
        for (StandInProjector projector : getConnectedProjectors()) {
            projector.receiveImage(bitmap);
        }
    }

    /** 自分投写: 接続中のプロジェクターにこの端末だけを投写させる */
    public void projectionMyself() {
        for (StandInProjector projector : getConnectedProjectors()) {
            projector.projectMe();
        }
    }

    /** 投写中の画像を参加者へ配信するようプロジェクターに頼む(配信ボタン) */
    public void deliverImage() {
        for (StandInProjector projector : getConnectedProjectors()) {
            // A refusal from one projector does not stop the others from being asked.
            if (!projector.requestDelivery()) {
                Lg.w("delivery refused by " + projector.getName());
            }
        }
    }

    /**
     * Copies the list under the lock for use outside it.
     */
    private synchronized List<StandInProjector> getConnectedProjectors() {
        return new ArrayList<>(_connectedProjectors);
    }

    // ///////////////////////////////////////////////////////////////////////////////
    // 配送画像

    /** @return プロジェクターから配送された画像のパス. 無ければnull */
    public synchronized String getDeliveredImagePath() {
        return _deliveredImagePath;
    }

    public synchronized void clearDeliveredImagePath() {
        _deliveredImagePath = null;
    }

    // ///////////////////////////////////////////////////////////////////////////////
    // Wi-Fi

    public synchronized boolean isWifiChanged() {
        return _isWifiChanged;
    }

    public synchronized void setIsWifiChanged(boolean isWifiChanged) {
        _isWifiChanged = isWifiChanged;
    }

    /**
     * Android 10未満: このアプリが追加したWi-Fiプロファイルを削除する
     * (removeNetworkは追加したアプリのプロファイルしか消せないので、消せたものがそれにあたる)
     */
    @SuppressWarnings("deprecation")
    public void removeWifiProfile() {
        final Context context;
        synchronized (this) {
            context = _context;
        }
        // Skips removal on Android 10 and later, or before initialize; in those cases the changed
        // flag also stays as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || context == null) {
            return;
        }
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (wifiManager.removeNetwork(config.networkId)) {
                    Lg.d("removed wifi profile " + config.SSID);
                }
            }
            // Runs once after the loop, even when nothing was removed.
            wifiManager.saveConfiguration();
        }
        // Resets the flag through the locked setter.
        setIsWifiChanged(false);
    }

    // ///////////////////////////////////////////////////////////////////////////////

    /** 現在のリスナーへメインスレッドで通知する */
    private void notifyListener(final ListenerCall call) {
        _mainHandler.post(() -> {
            // Looks up the listener when the posted task runs, not when it is posted, so the
            // callback goes to the listener current at that moment and is dropped if none is set.
            final IOnConnectListener listener = getOnConnectListener();
            if (listener != null) {
                call.call(listener);
            }
        });
    }

    /** ネットワークエンジンからの出来事 */
    private class EngineClient implements ProjectorNetwork.Client {
        @Override
        public void onProjectorLost(StandInProjector projector) {
            final boolean isAllLost;
            // Locks the outer Pj, the same lock its synchronized methods use.
            synchronized (Pj.this) {
                // A projector that is not in the current connection, such as one already released,
                // is ignored.
                if (!_connectedProjectors.remove(projector)) {
                    return;
                }
                // Walks backward so that removing by index does not skip entries; every request
                // with the lost address is dropped.
                for (int i = _connectingList.size() - 1; i >= 0; i--) {
                    if (projector.getAddress().equals(NetUtils.cvtIPAddr(_connectingList.get(i).pjInfo.IPAddr))) {
                        _connectingList.remove(i);
                    }
                }
                // Losing the last projector clears the whole connection and reports onDisconnect,
                // while earlier losses report onDisconnectOne. With two connected, the first loss
                // gives onDisconnectOne and the second gives onDisconnect.
                isAllLost = _connectedProjectors.isEmpty();
                if (isAllLost) {
                    clearConnection();
                }
            }
            final int id = projector.getId();
            Lg.w("projector lost id:" + id);
            if (isAllLost) {
                notifyListener(l -> l.onDisconnect(id, IOnConnectListener.DisconedReason.ByProjector));
            } else {
                notifyListener(l -> l.onDisconnectOne(id, IOnConnectListener.DisconedReason.ByProjector));
            }
        }

        @Override
        public void onImageDelivered(StandInProjector projector, File file) {
            // Only the latest path is kept; each delivery replaces the previous one until
            // clearDeliveredImagePath is called.
            final String path = file.getAbsolutePath();
            synchronized (Pj.this) {
                _deliveredImagePath = path;
            }
            // Passes a new default D_DeliveryPermission with each delivery.
            notifyListener(l -> l.onDeliverImage(path, new D_DeliveryPermission()));
        }

        @Override
        public File getReceiveDir() {
            final Context context;
            synchronized (Pj.this) {
                context = _context;
            }
            // Falls back to the JVM temp directory when there is no context; either way the result
            // is a delivered subfolder of the chosen base.
            final File base = (context != null) ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
            return new File(base, "delivered");
        }
    }
}
