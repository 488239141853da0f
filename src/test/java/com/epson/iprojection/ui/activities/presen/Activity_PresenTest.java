package com.epson.iprojection.ui.activities.presen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.epson.iprojection.R;
import com.epson.iprojection.testutil.Projectors;
import com.epson.iprojection.ui.common.uiparts.ProjectionButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import standin.projector.StandInProjector;

@RunWith(RobolectricTestRunner.class)
public class Activity_PresenTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * setup() runs create, start and resume, so the returned activity has already loaded the file
     * or decided to finish.
     */
    private static Activity_Presen start(String path) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Presen.class).putExtra("IntentTagPath", path);
        return Robolectric.buildActivity(Activity_Presen.class, i).setup().get();
    }

    @Test
    public void showsImageAndProjectsItWhileConnected() throws Exception {
        // Reset on entry and exit keeps projector state from leaking between tests.
        Projectors.reset();
        StandInProjector pj = Projectors.on("PJ1", "127.0.0.2", 1280, 800);
        File f = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 40x30 PNG; the width 40 is checked on screen and the height 30 on the projected
            // image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity_Presen a = start(f.getPath());
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_presen_image)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        ProjectionButton btn = a.findViewById(R.id.btn_presen_projection);
        // While disconnected, the button shows the disable image and a click sends no image.
        assertEquals(R.drawable.project_disable, shadowOf(btn.getDrawable()).getCreatedFromResId());
        btn.performClick();
        assertEquals(0, pj.getImageCount());

        // After connecting, the button switches to the normal image and one click sends exactly
        // one image, keeping its 30-pixel height.
        assertTrue(Projectors.connect("127.0.0.2"));
        assertEquals(R.drawable.project_normal, shadowOf(btn.getDrawable()).getCreatedFromResId());
        btn.performClick();
        assertEquals(1, pj.getImageCount());
        assertEquals(30, pj.getLastImage().getHeight());

        assertTrue(start(new File(tmp.getRoot(), "missing.png").getPath()).isFinishing());
        Projectors.reset();
    }

    @Test
    public void showsPdfFirstPageTwiceItsSizeOnWhite() throws Exception {
        File f = tmp.newFile("doc.pdf");
        try (PDDocument doc = new PDDocument()) {
            // The page is 200x100 points; the shown bitmap is asserted at 400x200, which is twice
            // that size.
            PDPage page = new PDPage(new PDRectangle(200, 100));
            doc.addPage(page);
            try (PDPageContentStream c = new PDPageContentStream(doc, page)) {
                c.setNonStrokingColor(0f, 0f, 1f);
                // PDF coordinates grow upward from the bottom, so this 100x50 rectangle fills the
                // lower-left quarter of the page.
                c.addRect(0, 0, 100, 50); // 左下
                c.fill();
            }
            doc.save(f);
        }
        Bitmap shown = ((BitmapDrawable) ((ImageView) start(f.getPath()).findViewById(R.id.img_presen_image)).getDrawable()).getBitmap();
        assertEquals(400, shown.getWidth());
        assertEquals(200, shown.getHeight());
        // In the bitmap y grows downward, so the blue quarter covers x 0..200 and y 100..200. That
        // makes (10,190) blue, while the top-left (10,10) and the lower-right (390,190) show the
        // white background.
        assertEquals(Color.BLUE, shown.getPixel(10, 190));
        assertEquals(Color.WHITE, shown.getPixel(10, 10));
        assertEquals(Color.WHITE, shown.getPixel(390, 190));

        File broken = tmp.newFile("broken.pdf");
        // A file with a .pdf name but plain-text bytes must make the screen finish.
        Files.write(broken.toPath(), "not a pdf".getBytes());
        assertTrue(start(broken.getPath()).isFinishing());
    }
}
