/*
 * Shows one file whose path arrives in the launching Intent and sends that picture to the
 * projector when the projection button is tapped. onCreate sets the layout through the base class,
 * which wraps it in the drawer, and then decodes the file. A PDF is drawn from its first page at
 * twice its point size on white, and any other file goes to BitmapFactory. If no path arrives or
 * nothing decodes, the screen finishes at once. The decoded bitmap is kept in a field and reused
 * for every send.
 */
package com.epson.iprojection.ui.activities.presen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.epson.iprojection.R;
import com.epson.iprojection.common.Lg;
import com.epson.iprojection.common.utils.FileUtils;
import com.epson.iprojection.ui.common.activity.base.PjConnectableActivity;
import com.epson.iprojection.ui.common.uiparts.ProjectionButton;
import com.epson.iprojection.ui.engine_wrapper.Pj;

import java.io.File;
import java.io.IOException;

/**
 * 渡されたファイル(画像またはPDFの1ページ目)を表示し、投写ボタンでプロジェクターへ送る画面
 */
public class Activity_Presen extends PjConnectableActivity implements View.OnClickListener {

    /** 表示するファイルのパスのIntentキー */
    public static final String INTENT_TAG_PATH = "IntentTagPath";

    /** PDFを描画する際の倍率(PDFの1pt=1/72inch) */
    private static final int PDF_RENDER_SCALE = 2;

    /** 表示中の画像 */
    private Bitmap _bitmap;

    /** 投写ボタン */
    private ProjectionButton _btnProjection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_presen);

        // ActionBar設定
        final Toolbar toolbar = findViewById(R.id.toolbarpresen);
        // _drawerList is created by the base class's setContentView, so this call must come after
        // setContentView or it would be null.
        super._drawerList.enableDrawerToggleButton(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        _btnProjection = findViewById(R.id.btn_presen_projection);
        _btnProjection.setOnClickListener(this);
        // Sets the button's first enabled state from the current connection; later changes arrive
        // through the base class's connect callbacks.
        super.updatePjButtonState();

        final String path = getIntent().getStringExtra(INTENT_TAG_PATH);
        Lg.d("Presen path=[" + path + "]");
        // A missing extra skips loading entirely and goes to the finish branch below.
        _bitmap = (path == null) ? null : loadBitmap(path);
        // 表示できるものがなければ閉じる
        if (_bitmap == null) {
            finish();
            // Returning keeps onCreate from filling the image view of a screen that is already
            // finishing.
            return;
        }
        ((ImageView) findViewById(R.id.img_presen_image)).setImageBitmap(_bitmap);
    }

    /**
     * ファイルを画像にする. PDFは1ページ目を描画する
     * @param path ファイルのパス
     * @return 画像. 読めなければnull
     */
    private Bitmap loadBitmap(String path) {
        final File file = new File(path);
        if (!file.isFile()) {
            Lg.e("Presen: no file " + path);
            return null;
        }
        if (FileUtils.isPdfFile(path)) {
            return renderPdfFirstPage(file);
        }
        // decodeFile gives null for content it cannot decode, which onCreate handles the same way
        // as a missing file.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * PDFの1ページ目を白地に描画する
     */
    private Bitmap renderPdfFirstPage(File file) {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            // A PDF with no pages gives null, so openPage(0) is never called on an empty document.
            if (renderer.getPageCount() == 0) {
                return null;
            }
            try (PdfRenderer.Page page = renderer.openPage(0)) {
                // Page size is in points, so with a scale of 2 a 612×792 page gives a 1224×1584
                // bitmap.
                final Bitmap bmp = Bitmap.createBitmap(page.getWidth() * PDF_RENDER_SCALE,
                        page.getHeight() * PDF_RENDER_SCALE, Bitmap.Config.ARGB_8888);
                // The renderer only paints page content, so without this fill, areas the page
                // leaves blank would stay transparent.
                bmp.eraseColor(Color.WHITE);
                page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return bmp;
            }
        } catch (IOException | SecurityException e) {
            Lg.e("PDF open failed : " + e.getMessage());
            return null;
        }
    }

    /**
     * 投写ボタン: 表示中の画像を接続中のプロジェクターへ送る
     */
    @Override
    public void onClick(View v) {
        // Checking both the bitmap and the live connection makes a tap do nothing while
        // disconnected, whatever state the button shows.
        if (v == _btnProjection && _bitmap != null && Pj.getIns().isConnected()) {
            Pj.getIns().sendImage(_bitmap);
        }
    }
}
