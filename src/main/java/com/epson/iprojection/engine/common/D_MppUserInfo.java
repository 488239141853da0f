package com.epson.iprojection.engine.common;

/**
 * MPPの参加ユーザー情報
 */
public class D_MppUserInfo {
}
