/*
 * A stand-in for the device's PDF renderer, not the real thing: Robolectric has no
 * android.graphics.pdf.PdfRenderer, so this shadow reads the document with Apache PDFBox and
 * draws its pages into the Bitmap. Only the members Activity_Presen calls are here.
 * Registered for every run in src/test/resources/robolectric.properties.
 */
package standin.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject private PdfRenderer _real;
    private PDDocument _document;

    /** 文書をファイルディスクリプタから読む. PDFでなければIOException */
    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // the stream is not closed: the descriptor stays the caller's to close
        _document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
    }

    @Implementation
    protected int getPageCount() {
        return _document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // This stub makes no check that another page is still open, whereas the real openPage
        // throws IllegalStateException in that case.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, _real), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        // Only the PDFBox document is closed here; the real PdfRenderer owns the descriptor it was
        // given and closes it, which this stub does not.
        _document.close();
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private PDDocument _document;
        private int _index;
        /** 幅・高さ(pt) */
        private int _width;
        private int _height;

        /** 90度・270度回転したページは縦横を入れ替える */
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            _document = ((ShadowPdfRenderer) Shadow.extract(renderer))._document;
            _index = index;
            final PDPage page = _document.getPage(index);
            final PDRectangle box = page.getCropBox();
            final boolean turned = page.getRotation() % 180 != 0;
            _width = (int) (turned ? box.getHeight() : box.getWidth());
            _height = (int) (turned ? box.getWidth() : box.getHeight());
        }

        @Implementation
        protected int getWidth() {
            return _width;
        }

        @Implementation
        protected int getHeight() {
            return _height;
        }

        /** ページをBitmap全体に拡大して描く. ページが何も描かない画素はそのまま残す */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) throws IOException {
            // destClip, transform and renderMode are ignored and the page is always stretched over
            // the whole bitmap; the real render draws into destClip through transform and throws
            // on an unknown renderMode.
            final int w = destination.getWidth();
            final int h = destination.getHeight();
            final BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            final Graphics2D g = image.createGraphics();
            g.setBackground(new Color(0, 0, 0, 0)); // PDFBoxが最初に塗る下地を透明に
            new PDFRenderer(_document).renderPageToGraphics(_index, g, (float) w / _width, (float) h / _height);
            g.dispose();
            // 下地(destination)の上にページを重ねる
            final BufferedImage under = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            final int[] pixels = new int[w * h];
            destination.getPixels(pixels, 0, w, 0, 0, w, h);
            under.setRGB(0, 0, w, h, pixels, 0, w);
            final Graphics2D over = under.createGraphics();
            over.drawImage(image, 0, 0, null);
            over.dispose();
            under.getRGB(0, 0, w, h, pixels, 0, w);
            destination.setPixels(pixels, 0, w, 0, 0, w, h);
        }

        @Implementation
        protected void close() {
        }
    }
}
