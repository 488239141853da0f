package com.epson.iprojection.engine.common;

/**
 * MPPの投写レイアウト上の1枠
 */
public class D_MppLayoutInfo {
}
