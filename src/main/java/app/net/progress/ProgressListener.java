/*
 * Receives the running byte count, the total length and an end flag while a body is read.
 */
package app.net.progress;

/**
 * 下载文件进度监听器
 */
public interface ProgressListener {

    void onProgress(long currentBytes, long contentLength, boolean done);

}
