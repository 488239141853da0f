/*
 * Lists the subfolders and PDF files of a storage directory, starting at the external storage
 * root, and opens a tapped PDF in Activity_Presen. Each row is a map holding an icon id, a display
 * name and the File itself. updateList builds these rows through getSortedListData and createMap.
 * A stack of visited folders drives back navigation: onCreate pushes the root, each folder tap
 * pushes, and goBack pops and redraws the new top. canGoBack allows back only while more than the
 * root is stacked, so the root is never popped.
 */
package com.epson.iprojection.ui.activities.document;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.epson.iprojection.R;
import com.epson.iprojection.common.utils.FileUtils;
import com.epson.iprojection.common.utils.PathGetter;
import com.epson.iprojection.ui.activities.drawermenu.eDrawerMenuItem;
import com.epson.iprojection.ui.activities.presen.Activity_Presen;
import com.epson.iprojection.ui.common.actionbar.CustomActionBar;
import com.epson.iprojection.ui.common.activity.base.PjConnectableActivity;
import com.epson.iprojection.ui.common.activitystatus.eContentsType;
import com.epson.iprojection.ui.common.interfaces.Backable;

import java.io.File;
import java.io.FileFilter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * ファイルを指定して出力するブラウザ
 *
 */
public class Activity_Document extends PjConnectableActivity implements AdapterView.OnItemClickListener, View.OnClickListener, Backable {

    /** リストに表示するアイコンID用タグ */
    private final static String IMAGE_TAG = "imgid";
    /** リストに表示するファイル名(フォルダ名も)用タグ */
    private final static String FNAME_TAG = "filename";
    /** ファイル情報用タグ */
    private final static String FINFO_TAG = "fileinfo";

    /**
     * ファイル表示ビュー
     */
    private ListView _listView;
    /**
     * 現在のディレクトリを示すビュー
     */
    private TextView _curDirTextView;

    /** 選択ファイルオブジェクト */
    private File _file;

    /** フォルダの選択履歴スタック */
    private LinkedList<File> _historyFileList = new LinkedList<File>();

    /** SD Cardディレクトリ */
    private File _sdDir;

    /** 戻るボタン */
    private ImageButton _btnBatsu;

    /**
     * ファイルフィルタ実装
     * フォルダか、PDFファイル以外は非表示とする。
     */
    private final FileFilter filter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            // 隠しファイルチェック
            {
                // A listed File's path contains '/', so sp + 1 is the first character of the bare
                // name; "/sdcard/.thumbnails" gives '.'.
                String path = pathname.toString();
                int sp = path.lastIndexOf('/');
                if( path.charAt(sp + 1) == '.') {
                    // Dot-named entries are hidden before the folder check runs, so hidden folders
                    // are hidden as well.
                    return false;
                }
            }

            // フォルダなら非表示にしない
            if (pathname.isDirectory()) {
                // Every other folder is shown, even one holding no PDFs, so the user can browse
                // into it.
                return true;
            }

            // .pdfを持っているなら表示
            return FileUtils.isPdfFile(pathname.getName());
        }
    };

    /**
     * 本Activityの生成
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks PDF as the selected contents type; onDestroy clears it again.
        setContentsSelectStatus(eContentsType.Pdf);

        // コンテンツを設定
        _baseActionBar = new CustomActionBar(this);
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.main_filebrowser);
        super.updatePjButtonState();

        // ActionBar設定
        final Toolbar toolbar = findViewById(R.id.toolbardocument);
        // The drawer toggle is attached to this screen's own toolbar.
        super._drawerList.enableDrawerToggleButton(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // 最初はルートディレクトリから。
        _sdDir = PathGetter.getIns().getExternalStorageDirPath();
        // Without a storage root there is nothing to list, so the activity ends before any view is
        // bound or updateList is called with null.
        if(_sdDir == null) {
            finish();
            return;
        }
        // The root is the bottom of the history stack, and canGoBack relies on it always being
        // there.
        _historyFileList.push(_sdDir);

        // リスト設定
        _listView = findViewById(R.id.lst_filebrowser_filelist);
        _listView.setOnItemClickListener(this);
        // Scrolling cache is turned off for this list.
        _listView.setScrollingCacheEnabled(false);
        _curDirTextView = findViewById(R.id.txt_titlebar_filename);

        // The first listing is the storage root itself.
        updateList(_sdDir);

        // 戻るボタン
        _btnBatsu = findViewById(R.id.btnBackHome);
        _btnBatsu.setOnClickListener(this);
        // Keeps the soft keyboard hidden, since this screen has no text input.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Paired with popDrawerStatus in onDestroy.
        super.pushDrawerStatus(eDrawerMenuItem.Document);
    }

    /**
     * 破棄時
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        super.popDrawerStatus();
        super.clearContentsSelectStatus();
    }

    /**
     * ファイルリスト更新
     * @param f ディレクトリ
     */
    private void updateList(File f) {

        // The full path is shown as the title, so the user can see where they are.
        String curPath = f.getAbsolutePath();
        _curDirTextView.setText(curPath);

        // 親ディレクトリ
        File parentDir = f.getParentFile();

        // listFiles returns null for an unreadable folder; getSortedListData then yields at most
        // the parent row. Only the icon and name keys are bound to views, and the File under
        // FINFO_TAG is kept for onItemClick.
        SimpleAdapter adapter = new SimpleAdapter(
                this,
                getSortedListData(f.listFiles(filter), parentDir),
                R.layout.inflater_filebrowser_list,
                new String[]{IMAGE_TAG, FNAME_TAG},
                new int[]{R.id.img_filebrowser_icon, R.id.txt_filebrowser_filename}
                );
        // Replacing the adapter redraws the whole list for the new folder.
        _listView.setAdapter(adapter);
    }

    /**
     * リスト要素の生成
     * @param imgId ドキュメントのIMAGE ID
     * @param fileName ドキュメントの名前
     * @param info ファイルのフルパスからのインスタンス
     * @return リスト要素のマップ
     */
    private Map<String, Object> createMap(final int imgId, final String fileName, final File info) {
        // A fresh map per row, keyed by the three tag constants.
        final Map<String, Object> ret = new HashMap<String, Object>();
        ret.put(IMAGE_TAG, imgId);
        ret.put(FNAME_TAG, fileName);
        ret.put(FINFO_TAG, info);
        return ret;
    }

    /**
     * 並び替え可能なListに変換する
     * @param filesInDirectory ファイルリスト
     * @param parentDirectory 親ディレクトリ
     * @return ソート済みリスト
     */
    private List<Map<String, Object>> getSortedListData(File[] filesInDirectory, File parentDirectory) {
        final List<Map<String, Object>> adapterList = new ArrayList<Map<String, Object>>();

        // The parent row has an empty name and the up icon. At the filesystem root getParentFile
        // is null, so no up row is added.
        if (parentDirectory != null) {
            adapterList.add(createMap(R.drawable.folder_to_top, "", parentDirectory));
        }

        if (filesInDirectory != null) {
            for (File file : filesInDirectory) {
                Map<String, Object> item;
                if (file.isDirectory()) {
                    // The trailing "/" on folder names makes getSuffix return "" for them, so a
                    // folder such as "v1.2" groups with the other folders.
                    item = createMap(R.drawable.folder, file.getName() + "/", file);
                } else {
                    item = createMap(R.drawable.icon_document, file.getName(), file);
                }
                adapterList.add(item);
            }
        }
        // Collections.sort is stable. Sorting by name first and then by suffix groups rows by
        // suffix and keeps them in name order within each group, so folders and the up row (suffix
        // "") come before "pdf" files.
        Collections.sort(adapterList, _displayNameComparator);
        Collections.sort(adapterList, _fileTypeComparator);
        return adapterList;
    }

    /**
     * ファイルの拡張子を取り出す
     * @param f ファイル名
     * @return 拡張子
     */
    private static String getSuffix(String f) {
        // The suffix is the lower-cased text after the last dot: "a.PDF" gives "pdf", and folders
        // such as "docs/" or "v1.2/" give "".
        int dot = f.lastIndexOf(".");
        if (dot != -1 && !f.endsWith("/")) {
            return f.substring(dot + 1).toLowerCase();
        } else {
            return "";
        }
    }

    /**
     * リストソート用の比較クラス.拡張子による比較
     */
    private final static Comparator<Map<String, Object>> _fileTypeComparator = new Comparator<Map<String, Object>>() {
        // The Collator uses the default locale, so order follows the device language.
        private final Collator collator = Collator.getInstance();
        @Override
        public int compare(Map<String, Object> map1, Map<String, Object> map2) {
            // The suffix is taken from the display name, so folder names still end in "/" here.
            String suffix1 = getSuffix(map1.get(FNAME_TAG).toString());
            String suffix2 = getSuffix(map2.get(FNAME_TAG).toString());
            return collator.compare(suffix1, suffix2);
        }
    };

    /**
     * リストソート用の比較クラス.ファイル名による比較
     */
    private final static Comparator<Map<String, Object>> _displayNameComparator = new Comparator<Map<String, Object>>() {
        private final Collator collator = Collator.getInstance();
        @Override
        public int compare(Map<String, Object> map1, Map<String, Object> map2) {
            // Folders are compared with their trailing "/", and the up row with its empty name.
            String filename1 = map1.get(FNAME_TAG).toString();
            String filename2 = map2.get(FNAME_TAG).toString();
            return collator.compare(filename1, filename2);
        }
    };

    /**
     * 一覧アイテムをクリックしたときの処理
     * @param parent クリックされたイベントが発生した"AdapterView"
     * @param view 選択されたView(クリック処理)
     * @param position positionは1つの項目内での位置を表します
     * @param id 項目のid. positionと一緒の場合が多い
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is the map built by createMap for this row.
        Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);
        // The chosen File is kept in a field shared with nothing else in this class.
        _file = (File)item.get(FINFO_TAG);

        // フォルダかどうか判断
        if (_file.isDirectory()) {
            // Any folder row is handled here, including the up row. Going up therefore pushes the
            // parent too, and back then returns to the child folder.
            updateList(_file);

            // 履歴に積む
            _historyFileList.push(_file);
        } else {
            // Only entries that passed the filter as PDF files reach this branch.
            Intent intent = new Intent(
                    getApplicationContext(),
                    Activity_Presen.class);
            // Activity_Presen receives the file under the same key that the gallery uses.
            intent.putExtra(Activity_Presen.INTENT_TAG_PATH, _file.getAbsolutePath());
            // This activity stays on the stack, so returning from the presentation shows the same
            // folder.
            startActivity(intent);
        }

    }

    /**
     * もどるキーが押せるかどうかを返す
     * @return もどる
     */
    @Override
    public boolean canGoBack() {
        // 履歴があれば戻れる
        return (_historyFileList.size() > 1);
    }

    /**
     * もどるキーが押されたときの処理
     */
    @Override
    public void goBack() {
        // Drops the folder being shown; canGoBack guarantees at least one folder remains.
        _historyFileList.pop();

        // push adds at the front, so getFirst is the new top of the stack.
        File f = _historyFileList.getFirst();

        // If that folder has disappeared meanwhile, the browser closes instead of listing a
        // missing directory.
        if (!f.exists()) {
            finish();
        } else {
            updateList(f);
        }
    }

    /**
     * ボタンクリック時
     * @param v クリックされたView(クリック処理)
     */
    @Override
    public void onClick(View v) {
        // The close button ends the browser, wherever in the folder tree the user is.
        if (v == _btnBatsu) {
            finish();
        }
    }

}
