package com.epson.iprojection.ui.common.exception;

/**
 * Bitmap用のメモリが確保できなかったことを表す例外
 */
public class BitmapMemoryException extends Exception {
}
