/*
 * Shows a remote PDF inside a fragment hosted by a parent activity. The static start overloads
 * pack a URL, an optional type code and an optional title into intent extras. onViewCreated reads
 * these back through initData, which sets the title, shows a progress view and downloads the file
 * with DownloadUtil. On success it loads the file into the PDFView and dismisses the progress view
 * when rendering finishes or fails. The extra keys "KEY_PARAMS2", "KEY_TYPE" and "KEY_TITLE" are
 * the shared contract between the start methods and initData.
 */
package com.biz.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.http.R;
import com.biz.util.DownloadUtil;
import com.biz.util.IntentBuilder;
import com.blankj.utilcode.util.ToastUtils;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

public class PdfViewFragment extends BaseLiveDataFragment {

    private File mPDFFlie;

    @Override
    public View onCreateView (LayoutInflater inflater , ViewGroup container ,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pdf_layout , container , false);
    }

    /**
     * Without "KEY_TYPE" the type reads back as 0, so the title falls to the non-agreement default
     * and the download uses the "pdf" category.
     */
    public static void start (Activity activity , String contractUrl ) {
        IntentBuilder.Builder().putExtra("KEY_PARAMS2" , contractUrl)
                .startParentActivity(
                        activity ,
                        PdfViewFragment.class);
    }

    /**
     * An attach value of 2 selects the agreement title and the "agreement" download category; any
     * other value gets the attachment defaults.
     */
    public static void start (Activity activity , String key, int attach ) {
        IntentBuilder.Builder().putExtra("KEY_TYPE" , attach)
                .putExtra("KEY_PARAMS2", key)
                .startParentActivity(
                        activity ,
                        PdfViewFragment.class);
    }

    /**
     * A non-empty title here overrides the default title that attach would otherwise choose.
     */
    public static void start (Activity activity ,  String key , int attach , String title ) {
        IntentBuilder.Builder().putExtra("KEY_TYPE" , attach)
                .putExtra("KEY_PARAMS2" , key)
                .putExtra("KEY_TITLE" , title)
                .startParentActivity(
                        activity ,
                        PdfViewFragment.class);
    }

    @Override
    public void onViewCreated (View view , Bundle savedInstanceState) {
        super.onViewCreated(view , savedInstanceState);
        // initData looks up R.id.pdfView, so it must run after the layout returned by onCreateView
        // exists.
        initData();
    }

    private PDFView pdfView;
    private void initData () {
        int attach = getIntent().getIntExtra("KEY_TYPE" , 0);
        String title = getIntent().getStringExtra("KEY_TITLE");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            // Example: attach 2 with no title gives the first label, while the one-argument start
            // (attach read as 0) gives the second.
            setTitle(attach == 2 ? "协议查看":"附件查看");
        }
        String url1 = getIntent().getStringExtra("KEY_PARAMS2");
        pdfView = (PDFView) findViewById(R.id.pdfView);
        pdfView.setVisibility(View.VISIBLE);
        // The progress view stays up until onLoad, onError or the missing-file check dismisses it.
        showProgressView();

        DownloadUtil.get().download(requireContext() , url1 , attach == 2? "agreement":"pdf" , new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess (File file) {
                // A success callback can still hand back a file that is not on disk; that case
                // gets the same toast as a render error.
                if(!file.exists()) {
                    dismissProgressView();
                    ToastUtils.showLong(R.string.toast_pdf_error);
                    return;
                }
                mPDFFlie = file;
                // The file is shown with vertical page scrolling, opening on the first page, with
                // double-tap zoom turned off.
                pdfView.fromFile(file).
                        enableSwipe(true) // allows to block changing pages using swipe
                        .swipeHorizontal(false)
                        .enableDoubletap(false)
                        .defaultPage(0)
                        .onLoad(pages->{
                            dismissProgressView();
                        })
                        .onError(e -> {
                            dismissProgressView();
                            ToastUtils.showLong(R.string.toast_pdf_error);
                        })
                        .load();
            }

            @Override
            public void onDownloading (long progress , long total) {

            }

            @Override
            public void onDownloadFailed () {
                dismissProgressView();
                ToastUtils.showLong(R.string.toast_pdf_error);
            }
        });

    }

}
