/*
 * Draws a two-line sleep warning in white text on a semi-transparent black rectangle near the
 * top-left of the given canvas. All sizes scale with the canvas width, and the rectangle is drawn
 * before the text so the text stays visible on top. The method is static and keeps no state,
 * building new Paint objects on each call.
 */
package com.epson.iprojection.ui.engine_wrapper.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.epson.iprojection.R;

/**
 * スリープに関する警告文をキャンバスに描画する
 */
public class SleepWarningBoardDrawer {

    public static void draw(final Context context, final Canvas canvas){
        final int width = canvas.getWidth();
        // Example: a 1600-pixel-wide canvas gives textSize 40 and padding 20.
        final float textSize = width / 40.f;
        final float padding = textSize / 2.f;   //黒半透明領域の枠とテキストとの余白

        final String txt_line1 = context.getString(R.string.PJ_WarningSleep01);
        final String txt_line2 = context.getString(R.string.PJ_WarningSleep02);

        final Paint text_paint = new Paint();

        //テキストのパラメータ設定
        text_paint.setTextSize(textSize);
        text_paint.setColor(Color.WHITE);
        text_paint.setAntiAlias(true);
        // The rectangle starts at textSize, so the text sits one padding inside it; in the example
        // the rectangle starts at 40 and the text at 60.
        final float x_text = textSize + padding;            //枠の左端から余白分だけ離した位置にテキスト

        //表示用のy座標
        final Paint.FontMetrics fontMetrics = text_paint.getFontMetrics();
        // Places the first baseline a scaled ascent below the rectangle's top plus one padding.
        final float y_line1Text = -(fontMetrics.ascent * 0.8764912f) + textSize + padding;        //1行目のベースライン
        final float y_lineHeight = -fontMetrics.ascent;    //行の高さ
        // The second line sits one full ascent plus one padding below the first.
        final float y_line2Text = y_line1Text + y_lineHeight + padding;        //2行目のy座標
        final float text_W_max = Math.max(
                text_paint.measureText(txt_line1),
                text_paint.measureText(txt_line2)
        );


        //パラメータ設定
        final Paint board_paint = new Paint();

        //黒半透明領域
        //色のパラメータ設定
        {
            board_paint.setColor(Color.BLACK);
            // 165 out of 255 gives about 65% opacity.
            board_paint.setAlpha(165);
        }

        //黒半透明領域 矩形
        {
            final float outRectLeft = textSize;   //x座標最短
            final float outRectTop = textSize;    //y座標最短

            // The height holds two line heights and three paddings: top, between the lines and
            // bottom.
            final float outRectHeight = y_lineHeight + y_lineHeight + padding + padding + padding;
            // The width fits the longer line plus one padding on each side.
            final float outRectWidth = text_W_max + padding + padding;

            canvas.drawRect(
                    outRectLeft,
                    outRectTop,
                    outRectLeft + outRectWidth,
                    outRectTop + outRectHeight,
                    board_paint);
        }


        //テキスト
        canvas.drawText(txt_line1, x_text, y_line1Text, text_paint);
        canvas.drawText(txt_line2, x_text, y_line2Text, text_paint);

    }
}
