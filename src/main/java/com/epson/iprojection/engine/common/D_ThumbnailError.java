package com.epson.iprojection.engine.common;

/**
 * サムネイル取得エラー
 */
public class D_ThumbnailError {
    public int UserID;
    public int ErrorCode;
}
