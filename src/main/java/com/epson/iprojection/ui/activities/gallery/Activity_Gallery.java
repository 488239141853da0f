/*
 * Shows no screen of its own: each onResume either opens the system image picker or, once the
 * picker has returned a file, forwards that path to Activity_Presen. onActivityResult resolves the
 * picked content Uri to a file path through the MediaStore DATA column and sets _isReturnGallery,
 * so the next onResume forwards instead of reopening the picker. After any result, it also checks
 * for an image delivered through the Pj engine and shows it if the auto-display preference is 1.
 * finish is overridden so that every exit clears the contents status and pops the drawer status.
 */
package com.epson.iprojection.ui.activities.gallery;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.epson.iprojection.common.Lg;
import com.epson.iprojection.common.utils.PrefUtils;
import com.epson.iprojection.ui.activities.drawermenu.eDrawerMenuItem;
import com.epson.iprojection.ui.activities.presen.Activity_Presen;
import com.epson.iprojection.ui.common.activity.base.PjConnectableActivity;
import com.epson.iprojection.ui.common.activitystatus.ActivityKillStatus;
import com.epson.iprojection.ui.common.activitystatus.eContentsType;
import com.epson.iprojection.ui.common.singleton.AppKiller;
import com.epson.iprojection.ui.engine_wrapper.Pj;

/**
 * ギャラリー起動Activity
 */
public class Activity_Gallery extends PjConnectableActivity {

    /** GALLERY選択完了結果返却要求コード */
    public static final int REQUEST_GALLERY = 0;

    /** Google+で画像選択が無効状態になっている場合の結果コード */
    public static final int RESULT_NG_GOOGLEPLUS = 99999;

    /** ギャラリーから戻ったか(持ち帰ったファイルは有効か)判定 */
    private boolean _isReturnGallery = false;

    /** 返却したファイルのパス */
    private String _filePath = null;

    /**
     * {@inheritDoc}
     * <p>クラス独自の初期化を行います。</p>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marks photo as the selected contents type.
        super.onCreate(savedInstanceState);
        super.setContentsSelectStatus(eContentsType.Photo);

        // The matching popDrawerStatus happens in the overridden finish.
        super.pushDrawerStatus(eDrawerMenuItem.Photo);
    }

    /**
     * {@inheritDoc}
     * <p>各イベント時にチェックを行い、各処理を呼び出します。</p>
     * <p>チェック処理は以下の順序通りに実施されます。</p>
     * <ul><li>終了処理中の場合は処理を何もしない。</li>
     * <li>ギャラリーから帰ってきた時は選択ファイルの処理画面へ行く。</li>
     * <li>その他の場合はギャラリーを立ち上げる。</li></ul>
     */
    @Override
    protected void onResume() {
        super.onResume();
        Lg.d("onResume");

        // 終了処理中の場合は処理しない
        if( ActivityKillStatus.getIns().isKilling() ) {
            return;
        }

        // Killdialogが表示中の場合は処理しない
        if(AppKiller.getIns().isKilling()) {
            return;
        }

        // The flag is reset before forwarding. When the user returns from Activity_Presen, the
        // next onResume opens the picker again.
        if (_isReturnGallery)
        {	//既にアイテム選択済みの場合,選択ファイルの処理画面へ行く
            _isReturnGallery = false;
            callNextActivity();

        } else {	//それ以外の場合は,ギャラリーを立ち上げる
            callGallery();
        }

    }

    /* (非 Javadoc)
     * @see com.epson.iprojection.ui.common.activity.base.PjConnectableActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        super.clearContentsSelectStatus();
    }

    /**
     * {@inheritDoc}
     * <p>処理完了後に再度ギャラリーを開かないようにします。</p>
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data)
    {
        // bCancel becomes true only when the picker was cancelled, and the activity is then
        // already finishing.
        super.onActivityResult(requestCode, resultCode, data);
        boolean bCancel = false;

        try {
            // 選択ファイルの処理
            switch (requestCode)
            {
                case REQUEST_GALLERY:
                    // Any result other than RESULT_OK counts as a cancel.
                    if (resultCode==RESULT_OK)
                    {
                        ContentResolver cr = getContentResolver();
                        if (cr==null) {
                            finish();
                            return;
                        }

                        String[] columns = { MediaStore.Images.Media.DATA };

                        // Only the file path column is requested. Any exception thrown in this
                        // block is caught below and finishes the activity.
                        Cursor c = cr.query( data.getData(), columns, null, null, null );
                        if (c==null) {
                            finish();
                            return;
                        }

                        // An empty cursor leaves path null, and that case finishes below.
                        boolean hasRow = c.moveToFirst();
                        // The flag is set before the path check, but a null path finishes the
                        // activity anyway.
                        _isReturnGallery = true;

                        String path = hasRow ? c.getString(0) : null;
                        if (path == null) {
                            c.close();
                            finish();
                            return;
                        }
                        // This path is read by callNextActivity on the next onResume.
                        _filePath = path;
                        Lg.d("ギャラリーから取得したファイル名=[" + _filePath + "]");
                        c.close();
                    }
                    else
                    {
                        // break only leaves the switch, so the delivery check below still runs
                        // after a cancel.
                        finish();
                        bCancel = true;
                        break;
                    }
                    break;
            }

            // デリバリ状態のファイルがある場合
            // (ギャラリーから返ってきたときでも共通処理を実行する)
            {
                // The delivery check runs after every result, whether the picker succeeded or was
                // cancelled.
                String path = Pj.getIns().getDeliveredImagePath();
                if( path != null ) {
                    // 自動表示の設定がONの場合のみ表示を行う
                    final int flag = PrefUtils.readInt(this, "TagAutoDisplayDelivery");

                    if( flag == 1 ) {
                        super.onDeliverImage( path, null );

                        // After a cancel, finish was already called, so it is not repeated.
                        if (!bCancel)
                        {
                            finish();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while handling the result simply closes this activity.
            finish();
        }
    }

    /**
     * 次のActivityを呼び出す.
     */
    private void callNextActivity() {
        Intent intent = new Intent(getApplicationContext(), Activity_Presen.class);
        // Uses the same extra key as the document browser, so Activity_Presen takes the file path
        // the same way from either screen.
        intent.putExtra(Activity_Presen.INTENT_TAG_PATH, _filePath);
        startActivity(intent);
    }

    /**
     * ギャラリーを呼び出す.
     */
    private void callGallery() {
        // Asks for a pick of any image type, and EXTRA_LOCAL_ONLY limits it to content already on
        // the device.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        try {
            // The choice comes back to onActivityResult under REQUEST_GALLERY. Afterwards the
            // delivered-image path is cleared, so the result handler only sees an image delivered
            // while the picker was open.
            startActivityForResult(intent, REQUEST_GALLERY);
        } catch(Exception e) {
            // If no picker could be started on Lollipop or later and the Google+ app is disabled
            // or missing, the caller receives RESULT_NG_GOOGLEPLUS.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if( isDisabledGooglePlus()) {
                    setResult(RESULT_NG_GOOGLEPLUS,null);
                }
            }

            finish();
        }

        // デリバリ処理を行わないようにする
        Pj.getIns().clearDeliveredImagePath();
    }

    /**
     * 無効状態のGoogle+画像選択チェック
     * @return trueの場合は無効状態
     */
    private boolean isDisabledGooglePlus() {
        // getApplicationInfo throws when the package is not installed. The catch below treats that
        // case as disabled too.
        PackageManager pm = getPackageManager();

        ApplicationInfo googlePlus;
        try {
             googlePlus = pm.getApplicationInfo("com.google.android.apps.plus", 0);
        } catch (Exception e) {
            // 取得できない場合も無効状態として扱う
            return true;
        }

        // The enabled flag of the installed package decides the result.
        return !googlePlus.enabled;
    }

    /**
     * {@inheritDoc}
     * <p>コンテンツ用ステータス/ドロワメニューステータスの処理を行います。</p>
     */
    @Override
    public void finish() {
        // Every exit path calls finish, so the status cleanup lives here.
        // clearContentsSelectStatus also runs again in onDestroy.
        super.finish();
        super.clearContentsSelectStatus();
        super.popDrawerStatus();
    }

    // アプリの無効状態を表す値
    private static final int ENABLED_STATE_DISABLED = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    private static final int ENABLED_STATE_DISABLED_USER = PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;

    private static final int ENABLED_STATE_DISABLED_UNTIL_USED = PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
}
