package com.epson.iprojection.engine.common;

/**
 * 配送先のサムネイル情報
 */
public class D_ThumbnailInfo {
}
