/*
 * Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), a small stand-in written from the
 * app's calls.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
