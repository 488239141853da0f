package com.epson.iprojection.service.mirroring;

import android.os.Bundle;

// ミラーリングサービスからアクティビティへの通知
interface IMirroringServiceCallback {
    void onMirroringStarted();
    void onConnectFailed(boolean isNP);
    void onFinished(in Bundle mirroringSetupInfo);
}
