/*
 * A stand-in for one network projector, not the real thing: it answers searches, accepts or
 * refuses a connection keyword, grants moderator control, and records what it receives so a run
 * can see what reached it. ProjectorNetwork switches it on and off.
 */
package standin.projector;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 1台のプロジェクター
 */
public final class StandInProjector {
    private final int _id;
    private final String _name;
    private final String _address;
    private final int _resWidth;
    private final int _resHeight;

    private boolean _supportsMpp = true;
    private boolean _supportsConnectionIdentifier = true;
    private boolean _deliveryEnabled = false;
    private String _moderatorPassword = null;

    private ProjectorNetwork.Client _client;
    private boolean _isShowingClient;
    private boolean _isModeratorControlled;
    private boolean _isScreenLocked;

    private Bitmap _lastFrame;
    private int _frameCount;
    private int _contentWidth;
    private int _contentHeight;
    private Bitmap _lastWaitImage;
    private int _waitImageCount;
    private Bitmap _lastImage;
    private int _imageCount;
    private int _projectionMyselfCount;
    private int _deliveryRequestCount;
    private int _deliveredFileCount;

    StandInProjector(int id, String name, String address, int resWidth, int resHeight) {
        _id = id;
        _name = name;
        _address = address;
        _resWidth = resWidth;
        _resHeight = resHeight;
    }

    // ---- 設定(電源投入時にrunが決める) ----

    public synchronized StandInProjector setSupportsMpp(boolean value) {
        _supportsMpp = value;
        return this;
    }

    public synchronized StandInProjector setSupportsConnectionIdentifier(boolean value) {
        _supportsConnectionIdentifier = value;
        return this;
    }

    public synchronized StandInProjector setDeliveryEnabled(boolean value) {
        _deliveryEnabled = value;
        return this;
    }

    /** @param password null または空ならモデレーター権限は誰にでも与える */
    public synchronized StandInProjector setModeratorPassword(String password) {
        _moderatorPassword = password;
        return this;
    }

    public int getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public String getAddress() {
        return _address;
    }

    public int getResWidth() {
        return _resWidth;
    }

    public int getResHeight() {
        return _resHeight;
    }

    public synchronized boolean isSupportsMpp() {
        return _supportsMpp;
    }

    public synchronized boolean isSupportsConnectionIdentifier() {
        return _supportsConnectionIdentifier;
    }

    public synchronized boolean isDeliveryEnabled() {
        return _deliveryEnabled;
    }

    /** 受け付ける接続キーワード. 接続識別子対応機は"QUICKCON"、非対応機は"2270" */
    private synchronized String getAcceptedKeyword() {
        return _supportsConnectionIdentifier ? "QUICKCON" : "2270";
    }

    // ---- 接続 ----

    public boolean acceptsKeyword(String keyword) {
        return getAcceptedKeyword().equals(keyword);
    }

    /** @param display 接続してすぐこの相手を投写するか */
    public synchronized void connect(ProjectorNetwork.Client client, boolean display) {
        // 新しい接続はモデレーターなし・ロックなしで始まる
        _client = client;
        _isModeratorControlled = false;
        _isScreenLocked = false;
        _isShowingClient = display;
    }

    /** 相手を手放す(相手からの切断). 相手への通知はしない */
    public synchronized void release(ProjectorNetwork.Client client) {
        if (_client != client) {
            return;
        }
        _client = null;
        _isShowingClient = false;
        _isModeratorControlled = false;
        _isScreenLocked = false;
    }

    public synchronized boolean isConnected() {
        return _client != null;
    }

    public synchronized boolean isShowingClient() {
        return _isShowingClient;
    }

    void powerOff() {
        ProjectorNetwork.Client client;
        synchronized (this) {
            client = _client;
        }
        if (client != null) {
            release(client);
            client.onProjectorLost(this);
        }
    }

    // ---- モデレーター ----

    /** @return 権限を与えたか. MPP非対応機、またはパスワード違いなら与えない */
    public synchronized boolean requestModerator(byte[] password) {
        if (!_supportsMpp || _client == null) {
            return false;
        }
        if (_moderatorPassword != null && !_moderatorPassword.isEmpty()
                && !Arrays.equals(_moderatorPassword.getBytes(StandardCharsets.UTF_8), password)) {
            return false;
        }
        _isModeratorControlled = true;
        return true;
    }

    public synchronized void releaseModerator() {
        _isModeratorControlled = false;
        _isScreenLocked = false;
    }

    public synchronized boolean isModeratorControlled() {
        return _isModeratorControlled;
    }

    /** スクリーンロックはモデレーターだけが変えられる */
    public synchronized boolean setScreenLock(boolean isLock) {
        if (!_isModeratorControlled) {
            return false;
        }
        _isScreenLocked = isLock;
        return true;
    }

    public synchronized boolean isScreenLocked() {
        return _isScreenLocked;
    }

    // ---- 受信した画像と要求 ----

    public synchronized void receiveFrame(Bitmap frame, int contentWidth, int contentHeight) {
        _lastFrame = frame.copy(Bitmap.Config.ARGB_8888, false);
        _contentWidth = contentWidth;
        _contentHeight = contentHeight;
        _frameCount++;
    }

    public synchronized void receiveWaitImage(Bitmap image) {
        _lastWaitImage = image;
        _waitImageCount++;
    }

    public synchronized void receiveImage(Bitmap image) {
        _lastImage = image.copy(Bitmap.Config.ARGB_8888, false);
        _imageCount++;
    }

    /** 自分投写: この相手だけを投写する */
    public synchronized void projectMe() {
        _isShowingClient = _client != null;
        _projectionMyselfCount++;
    }

    /** @return 配信が有効で受け付けたか */
    public synchronized boolean requestDelivery() {
        if (!_deliveryEnabled || !_isModeratorControlled) {
            return false;
        }
        _deliveryRequestCount++;
        return true;
    }

    public synchronized Bitmap getLastFrame() {
        return _lastFrame;
    }

    public synchronized int getFrameCount() {
        return _frameCount;
    }

    public synchronized int getContentWidth() {
        return _contentWidth;
    }

    public synchronized int getContentHeight() {
        return _contentHeight;
    }

    public synchronized Bitmap getLastWaitImage() {
        return _lastWaitImage;
    }

    public synchronized int getWaitImageCount() {
        return _waitImageCount;
    }

    public synchronized Bitmap getLastImage() {
        return _lastImage;
    }

    public synchronized int getImageCount() {
        return _imageCount;
    }

    public synchronized int getProjectionMyselfCount() {
        return _projectionMyselfCount;
    }

    public synchronized int getDeliveryRequestCount() {
        return _deliveryRequestCount;
    }

    /**
     * 接続中の相手へ画像を配送する: 相手の受信フォルダにPNGを書いて知らせる
     * @return 書いたファイル. 接続相手がいなければnull
     */
    public File deliverImage(Bitmap image) throws IOException {
        ProjectorNetwork.Client client;
        File file;
        synchronized (this) {
            client = _client;
            if (client == null) {
                return null;
            }
            File dir = client.getReceiveDir();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            file = new File(dir, "delivered_" + _id + "_" + (++_deliveredFileCount) + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        client.onImageDelivered(this, file);
        return file;
    }
}
