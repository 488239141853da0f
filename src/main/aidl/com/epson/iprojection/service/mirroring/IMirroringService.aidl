package com.epson.iprojection.service.mirroring;

import android.os.Bundle;
import com.epson.iprojection.service.mirroring.IMirroringServiceCallback;

// ミラーリングサービスの操作
interface IMirroringService {
    boolean addCallback(IMirroringServiceCallback cb);
    boolean removeCallback(IMirroringServiceCallback cb);
    // MirroringSetupInfoを "intent_extra_mirroring_pjinfo" に入れて渡す
    void start(in Bundle bundle);
    void finish();
    // 1:待機中 2:ミラーリング処理中
    int getStatus();
}
