package com.epson.iprojection.ui.activities.delivery;

/**
 * 配送された画像への権限
 */
public class D_DeliveryPermission {
}
