package com.epson.iprojection.engine.common;

/**
 * プロジェクターでの画像処理時間(ミリ秒)
 */
public class D_ImageProcTime {
}
