/*
 * Robolectric tests for Activity_Document's file browser over a temporary external-storage folder.
 * names reads each adapter row's filename and click taps a row by that name, so the assertions
 * compare the visible listing. The first test checks which files are listed, folder navigation,
 * opening a PDF in Activity_Presen and the back key; the second checks the close button and that
 * setup finishes the activity when the storage folder does not exist.
 */
package com.epson.iprojection.ui.activities.document;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.epson.iprojection.R;
import com.epson.iprojection.ui.activities.presen.Activity_Presen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Activity_DocumentTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static List<String> names(ListView lv) {
        List<String> ret = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each adapter item is a map; a row with no filename key adds null.
            ret.add((String) ((Map<?, ?>) lv.getAdapter().getItem(i)).get("filename"));
        }
        return ret;
    }

    private static void click(ListView lv, String name) {
        // indexOf returns -1 for a name that is not listed, so a mistyped name clicks position -1
        // instead of failing here.
        lv.performItemClick(null, names(lv).indexOf(name), 0);
    }

    @Test
    public void browsesFoldersAndOpensPdf() throws Exception {
        File root = tmp.newFolder("storage");
        new File(root, "b.pdf").createNewFile();
        new File(root, ".hidden.pdf").createNewFile();
        new File(root, "memo.txt").createNewFile();
        File sub = new File(root, "sub");
        sub.mkdirs();
        new File(sub, "c.PDF").createNewFile();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());

        ActivityController<Activity_Document> c = Robolectric.buildActivity(Activity_Document.class).setup();
        Activity_Document a = c.get();
        ListView lv = a.findViewById(R.id.lst_filebrowser_filelist);
        TextView title = a.findViewById(R.id.txt_titlebar_filename);
        // The listing has an empty-name row first, then folders with a trailing slash, then PDFs;
        // the hidden PDF and memo.txt are left out.
        assertEquals(List.of("", "sub/", "b.pdf"), names(lv));
        assertEquals(root.getAbsolutePath(), title.getText().toString());

        click(lv, "sub/");
        // The upper-case .PDF extension still matches inside sub.
        assertEquals(List.of("", "c.PDF"), names(lv));
        assertEquals(sub.getAbsolutePath(), title.getText().toString());

        click(lv, "c.PDF");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_Presen.class.getName(), next.getComponent().getClassName());
        assertEquals(new File(sub, "c.PDF").getAbsolutePath(), next.getStringExtra("IntentTagPath"));

        // The first back returns to the parent folder; only back at the root does it finish the
        // activity.
        a.onBackPressed();
        assertEquals(List.of("", "sub/", "b.pdf"), names(lv));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        c.destroy(); // as the system does: the drawer no longer marks Document
    }

    @Test
    public void closeButtonAndMissingStorageClose() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(tmp.newFolder("s").toPath());
        ActivityController<Activity_Document> c = Robolectric.buildActivity(Activity_Document.class).setup();
        c.get().findViewById(R.id.btnBackHome).performClick();
        assertTrue(c.get().isFinishing());
        c.destroy();

        ShadowEnvironment.setExternalStorageDirectory(new File(tmp.getRoot(), "none").toPath());
        // A storage root that does not exist finishes the activity during setup.
        assertTrue(Robolectric.buildActivity(Activity_Document.class).setup().get().isFinishing());
    }
}
