package com.epson.iprojection.engine.common;

/**
 * 画像配送エラー
 */
public class D_DeliveryError {
}
