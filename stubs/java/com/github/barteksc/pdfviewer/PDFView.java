/*
 * Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), a small stand-in written from the
 * app's calls.
 * Shows the pages of a PDF file one under another, each rendered with PdfRenderer to the view's
 * width when it scrolls into sight. load() opens the file on the main thread, from any calling
 * thread, and then reports the page count or the error. Where the native renderer is missing, the
 * pages are counted from the file and none is drawn. Pages always scroll vertically, so the
 * swipe, orientation and double-tap settings are accepted as they are.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.IOException;

public class PDFView extends ListView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    private void open(Configurator config) {
        close();
        int pages;
        try {
            descriptor = ParcelFileDescriptor.open(config.file, ParcelFileDescriptor.MODE_READ_ONLY);
            try {
                renderer = new PdfRenderer(descriptor);
                pages = renderer.getPageCount();
            } catch (LinkageError noRenderer) {
                // A host without the native renderer (Robolectric): the file's pages are counted
                // from its page objects and nothing is drawn.
                renderer = null;
                pages = countPages(config.file);
            }
        } catch (IOException | RuntimeException e) {
            close();
            if (config.onError != null) {
                config.onError.onError(e);
            }
            return;
        }
        if (renderer != null) {
            setAdapter(new PageAdapter(renderer));
            setSelection(config.defaultPage);
        }
        if (config.onLoad != null) {
            config.onLoad.loadComplete(pages);
        }
    }

    /** The page objects of a PDF file; an IOException when it is no PDF. */
    private static int countPages(File file) throws IOException {
        String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF file: " + file);
        }
        java.util.regex.Matcher page = java.util.regex.Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(text);
        int count = 0;
        while (page.find()) {
            count++;
        }
        return count;
    }

    private void close() {
        setAdapter(null);
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (IOException ignored) {
            // nothing left to release
        }
        renderer = null;
        descriptor = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        close();
    }

    private static class PageAdapter extends BaseAdapter {
        private final PdfRenderer renderer;

        PageAdapter(PdfRenderer renderer) {
            this.renderer = renderer;
        }

        @Override
        public int getCount() {
            return renderer.getPageCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            view.setAdjustViewBounds(true);
            int width = parent.getWidth() > 0 ? parent.getWidth() : parent.getResources().getDisplayMetrics().widthPixels;
            PdfRenderer.Page page = renderer.openPage(position);
            int height = Math.max(1, (int) ((long) width * page.getHeight() / Math.max(1, page.getWidth())));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            view.setImageBitmap(bitmap);
            return view;
        }
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoad) {
            this.onLoad = onLoad;
            return this;
        }

        public Configurator onError(OnErrorListener onError) {
            this.onError = onError;
            return this;
        }

        public void load() {
            mainHandler.post(() -> open(this));
        }
    }
}
