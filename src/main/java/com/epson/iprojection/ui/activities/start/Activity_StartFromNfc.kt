/*
 * Entry point for launches that arrive through NFC. It logs the Intent action, starts the main
 * screen with a fresh Intent that carries none of the incoming data, and finishes at once.
 */
package com.epson.iprojection.ui.activities.start

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.epson.iprojection.common.Lg
import com.epson.iprojection.ui.activities.terms.Activity_TermsToMain

/**
 * NFC経由起動Activity
 * 権限取得後に呼ばれ、メイン画面を開いて終了する
 */
class Activity_StartFromNfc : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Lg.d("NFC経由起動 action=" + intent.action)
        startActivity(Intent(this, Activity_TermsToMain::class.java))
        finish()
    }
}
