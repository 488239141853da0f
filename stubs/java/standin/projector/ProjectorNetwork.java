/*
 * A stand-in for the projectors on the network and the network engine that talks to them.
 * It is not the real thing: the projectors live in this JVM, switched on by the run with the
 * addresses the run gives (loopback addresses in tests). The app and the mirroring service share
 * one registry, as Robolectric runs both in one JVM.
 */
package standin.projector;

import com.epson.iprojection.common.utils.NetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 電源の入っているプロジェクターの一覧(アドレスがキー)と、検索
 */
public final class ProjectorNetwork {

    /** プロジェクター側から届く出来事の受け手(アプリのエンジン側) */
    public interface Client {
        /** 接続中のプロジェクターが電源を切られるなどして接続を失った */
        void onProjectorLost(StandInProjector projector);

        /** プロジェクターが画像を配送した. fileは受信フォルダに書かれたPNG */
        void onImageDelivered(StandInProjector projector, File file);

        /** 配送画像を書く受信フォルダ */
        File getReceiveDir();
    }

    private static final Map<String, StandInProjector> _projectors = new LinkedHashMap<>();
    private static int _nextId = 1;

    private ProjectorNetwork() {
    }

    /**
     * プロジェクターの電源を入れる. 同じアドレスのものが既にあれば置き換える.
     * フラグは返したプロジェクターのsetterで設定する
     */
    public static StandInProjector switchOn(String name, String address, int resWidth, int resHeight) {
        if (NetUtils.cvtIPAddr(address) == null) {
            throw new IllegalArgumentException("not an IPv4 address: " + address);
        }
        StandInProjector old;
        StandInProjector projector;
        synchronized (ProjectorNetwork.class) {
            projector = new StandInProjector(_nextId++, name, address, resWidth, resHeight);
            old = _projectors.put(address, projector);
        }
        if (old != null) {
            old.powerOff();
        }
        return projector;
    }

    /** 電源を切る. 接続中の相手には接続断が届く */
    public static void switchOff(String address) {
        StandInProjector projector;
        synchronized (ProjectorNetwork.class) {
            projector = _projectors.remove(address);
        }
        if (projector != null) {
            projector.powerOff();
        }
    }

    /** すべての電源を切る */
    public static void switchAllOff() {
        List<StandInProjector> all;
        synchronized (ProjectorNetwork.class) {
            all = new ArrayList<>(_projectors.values());
            _projectors.clear();
        }
        for (StandInProjector projector : all) {
            projector.powerOff();
        }
    }

    /** @return 電源の入っているそのアドレスのプロジェクター. 無ければnull */
    public static synchronized StandInProjector get(String address) {
        return _projectors.get(address);
    }

    /**
     * アドレス指定検索. 指定したアドレスのうち電源の入っているプロジェクターだけが、指定順に1度ずつ応答する
     */
    public static synchronized List<StandInProjector> search(List<String> addresses) {
        List<StandInProjector> answers = new ArrayList<>();
        for (String address : new LinkedHashSet<>(addresses)) {
            StandInProjector projector = _projectors.get(address);
            if (projector != null) {
                answers.add(projector);
            }
        }
        return answers;
    }
}
