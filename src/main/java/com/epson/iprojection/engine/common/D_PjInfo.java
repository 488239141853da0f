/*
 * Plain holder for one projector found by search: its ID, name, 4-byte address, resolution and two
 * capability flags; the address fits NetUtils.cvtIPAddr for display.
 */
package com.epson.iprojection.engine.common;

/**
 * 検索で見つかったプロジェクターの情報
 */
public class D_PjInfo {
    /** プロジェクターID */
    public int ProjectorID;
    /** プロジェクター名 */
    public String PrjName;
    /** IPアドレス(4バイト) */
    public byte[] IPAddr;
    /** 解像度 */
    public int ResWidth;
    public int ResHeight;
    /** MPP(モデレーター等)非対応のプロジェクター(NP) */
    public boolean isNotSupportMPP;
    /** 接続識別子に対応しているか */
    public boolean isSupportConnectionIdentifier;
}
