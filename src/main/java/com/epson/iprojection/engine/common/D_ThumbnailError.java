package com.epson.iprojection.engine.common;

/**
 * サムネイル取得エラー
 */
public class D_ThumbnailError {
}
