/*
 * An image button that swaps its picture between normal, pressed and disabled images, picking the
 * Japanese variant of each whenever the default locale's language is "ja". Touch down shows the
 * pressed image and touch up or cancel restores the normal one, but only while the isDisabled flag
 * is clear. disable() sets the flag and shows the disabled image; enable() clears it and reuses
 * onTouchUp to bring back the normal image.
 */
package com.epson.iprojection.ui.common.uiparts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageButton;

import com.epson.iprojection.R;

import java.util.Locale;

public class ProjectionButton extends AppCompatImageButton {

    /**
     * While true, the touch handlers leave the disabled image in place.
     */
    private boolean isDisabled = false;

    public ProjectionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (Locale.getDefault().getLanguage().equals("ja")) {
            setImageResource(R.drawable.project_normal_ja);
        } else {
            setImageResource(R.drawable.project_normal);
        }

        //透明色を設定
        setBackgroundColor(Color.argb(0,0,0,0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Other actions, such as moves, leave the image unchanged.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp();
                break;
        }

        // isDisabled only affects the images; every event still reaches the superclass's default
        // touch and click handling.
        return super.onTouchEvent(event);
    }

    /**
     * 無効ボタンの画像に変更
     */
    public void disable() {
        isDisabled = true;

        if (Locale.getDefault().getLanguage().equals("ja")) {
            setImageResource(R.drawable.project_disable_ja);
        } else {
            setImageResource(R.drawable.project_disable);
        }
    }

    /**
     * 有効なボタンの画像に変更
     */
    public void enable() {
        isDisabled = false;
        // The flag must be cleared first, or onTouchUp would skip the image change.
        onTouchUp();
    }

    private void onTouchUp() {
        if (!isDisabled) {
            if (Locale.getDefault().getLanguage().equals("ja")) {
                setImageResource(R.drawable.project_normal_ja);
            } else {
                setImageResource(R.drawable.project_normal);
            }
        }
    }
    private void onTouchDown() {
        if (!isDisabled) {
            if (Locale.getDefault().getLanguage().equals("ja")) {
                setImageResource(R.drawable.project_select_ja);
            } else {
                setImageResource(R.drawable.project_select);
            }
        }
    }
}
