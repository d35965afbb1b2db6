/*
 * Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), a small stand-in written from the
 * app's calls.
 * Shows the pages of a PDF file one under another, each rendered with PdfRenderer to the view's
 * width when it scrolls into sight. load() opens the file on the main thread, from any calling
 * thread, and then reports the page count or the error. Pages always scroll vertically, so the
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
        try {
            descriptor = ParcelFileDescriptor.open(config.file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException | LinkageError e) {
            // A host without the native renderer (Robolectric) fails with a LinkageError
            close();
            if (config.onError != null) {
                config.onError.onError(e);
            }
            return;
        }
        setAdapter(new PageAdapter(renderer));
        setSelection(config.defaultPage);
        if (config.onLoad != null) {
            config.onLoad.loadComplete(renderer.getPageCount());
        }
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
