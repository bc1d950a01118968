/*
 * Downloads one package into a temp file, resuming from the bytes already there, then checks its
 * MD5, renames it and may unzip it, reporting each stage to a DownloadListener. start enqueues a
 * ranged request, and the response body is written on a new thread. Outcomes travel as DownloadMsg
 * ordinals through this Handler, whose handleMessage turns them into listener calls. Progress sits
 * in shared fields that onProgress reads to derive speed. A failed transfer, or too many slow
 * intervals, restarts the same steps with the next url in info's list.
 */
package com.belrotec.android.yosemite.network.download;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.models.EnumDefines;
import com.belrotec.android.yosemite.models.beans.DownloadChannelBean;
import com.belrotec.android.yosemite.models.beans.DownloadInfoBean;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.BaseCallback;
import com.belrotec.android.yosemite.utils.FileUtils;
import com.belrotec.android.yosemite.utils.ZipUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class DownloadTask extends Handler {
    /**
     * Supplies the url list, download directory, file name and expected MD5; its needExtract flag
     * is set after a download and cleared before unzipping.
     */
    private final DownloadInfoBean info;
    /**
     * The url entry now in use; its minSpeed and frequency drive the slow-speed check in
     * onProgress.
     */
    private DownloadChannelBean channel;
    /**
     * True only while retryNextUrl cancels and restarts; volatile because the download thread
     * reads it in handleResponse's error path.
     */
    private volatile boolean switchingUrl = false;
    /**
     * Index into info's url list that channel was taken from.
     */
    private int urlIndex = 0;
    /**
     * Text handed to onError; it is set only on specific failures, so an ERROR sent from the
     * request callback reports whatever was stored last, empty at first.
     */
    private String errorMessage = "";
    /**
     * startStep and extractDir keep start's arguments so retryNextUrl can call start again with
     * them.
     */
    private int startStep = 0;
    private String extractDir;
    /**
     * progress (bytes so far) and totalBytes are written by the download thread and read by
     * handleMessage on PROGRESS.
     */
    private float progress;
    private long totalBytes;
    /**
     * The call in flight; replaced by each requestDownload and cancelled by cancel and
     * retryNextUrl.
     */
    private Call<ResponseBody> call;

    /**
     * Begins with the first url, so get(0) throws if info has no urls; nothing is downloaded until
     * start is called.
     */
    public DownloadTask(DownloadInfoBean info, DownloadListener listener) {
        this.info = info;
        this.channel = info.getUrls().get(urlIndex);
        this.listener = listener;
    }

    /**
     * Restarts from the saved step and directory with the next url. After the last url it logs
     * and sends ERROR.
     */
    private void retryNextUrl()
    {
        // switchingUrl stays true while the old call is cancelled and the next url is started.
        switchingUrl = true;
        call.cancel();
        try {
            urlIndex++;
            // With two urls, the first retry moves urlIndex from 0 to 1; the next makes it 2, past
            // the list, and sends ERROR.
            if(urlIndex< info.getUrls().size()){
                channel =  info.getUrls().get(urlIndex);
                // start re-reads the temp file's length, so bytes already written are kept.
                start(startStep,extractDir);
            } else{
                Log.i("Download","urls are all tried!");
                sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_ERROR.ordinal());
            }
        }catch (IndexOutOfBoundsException exception)
        {
            Log.i("Download","urls are all tried!");
        }
        switchingUrl = false;
    }

    /**
     * Hashes the renamed file downloadPath/fileName and compares it with info's MD5 ignoring case;
     * a match sends FINISH, otherwise ERROR with the check-failed text.
     */
    private void verifyDownloadedFile() {
        String localMd5 = FileUtils.getFileMd5(info.getDownloadPath()+ File.separator+info.getFileName());
        Log.i("Download", "下载的ZIP包的MD5 ： "+localMd5);
        if(localMd5.equalsIgnoreCase(info.getMd5())){
            sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_FINISH.ordinal());
        }else{
            errorMessage = BelrotecApplication.getAppContext().getString(R.string.download_check_error);
            Log.i("Download", errorMessage+"diffrent md5 remote:"+info.getMd5()+" local:"+localMd5);
            sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_ERROR.ordinal());
        }
    }

    /**
     * True from start until handleMessage gets ERROR, CANCEL, PAUSE or FINISH; FINISH clears it
     * before any unzip runs.
     */
    private boolean downloading = false;
    private DownloadListener listener ;

    /**
     * Enqueues the ranged GET for channel's url; a transfer failure sends ERROR. Example: a
     * 1,000-byte temp file gives bytes=1000-, an empty one bytes=0-.
     */
    private void requestDownload() {
        Log.i("Download", "download item url:%s currentDownloadIndex:%d",channel.getUrl(),urlIndex);
        // Resume from the bytes already written to the temporary file
        call = ApiServices.getPlainService().downloadFile(channel.getUrl(),"bytes=" +resumeOffset+"-");
        call.enqueue(new BaseCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Each response gets its own thread, since handleResponse reads the whole body and
                // writes it to disk.
                new Thread(){
                    @Override
                    public void run() {
                        handleResponse(call,response);
                    }
                }.start();
            }

            @Override
            public void onError(Call<ResponseBody> call, Throwable t) {
                sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_ERROR.ordinal());
            }
        });
    }

    private void markIdle() {
        downloading = false;
    }

    /**
     * Unzips downloadPath/fileName into downloadPath/extractDir; an IOException sends ERROR with
     * the unzip-failed text. It runs inside handleMessage, so the EXTRA and EXTRAEND messages it
     * queues are delivered only after unzip returns.
     */
    private void extractArchive() {
        sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_EXTRA.ordinal());
        String outputDir = info.getDownloadPath() + File.separator + extractDir;
        String pack = info.getDownloadPath() + File.separator + info.getFileName();
        File dLibFile = new File(pack);
        if (!dLibFile.exists()) {
            dLibFile.mkdir();
        }

        try {
            ZipUtils.unzip(pack, outputDir);

            Log.i("Download", "解压完成");
            sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_EXTRAEND.ordinal());

        } catch (IOException e) {
            e.printStackTrace();
            errorMessage = BelrotecApplication.getAppContext().getString(R.string.download_unzip_error);
            Log.i("Download", errorMessage + e.getMessage());
            sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_ERROR.ordinal());
        }
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Turns queued DownloadMsg ordinals into listener calls on this Handler's looper thread;
     * ERROR, CANCEL, PAUSE and FINISH also mark the task idle.
     */
    @Override
    public void handleMessage(Message msg) {
        // Without a listener every message is dropped, including FINISH, so no unzip starts
        // either.
        if(listener == null){
            return;
        }

        // msg.what must be a DownloadMsg ordinal, as every sendEmptyMessage here uses; another
        // value indexes past the values array.
        EnumDefines.DownloadMsg downloadMsg = EnumDefines.DownloadMsg.values()[msg.what];

        switch (downloadMsg) {
            case DOWNLOAD_MSG_ERROR:
                markIdle();
                    listener.onError(errorMessage);
                break;
            case DOWNLOAD_MSG_CANCEL:
                markIdle();
                listener.onStep(EnumDefines.DownloadStep.DownloadStep_Cancel);
                break;
            case DOWNLOAD_MSG_PAUSE:
                markIdle();
                listener.onStep(EnumDefines.DownloadStep.DownloadStep_Pause);
                break;
            case DOWNLOAD_MSG_FINISH:
                markIdle();
                // needExtract is set by handleResponse after a download; clearing it before
                // unzipping makes a repeated FINISH report Finish instead of unzipping again. A
                // local file that already matched in start sends FINISH without setting it.
                if (info.isNeedExtract()) {
                    info.setNeedExtract(false);
                    extractArchive();
                } else {
                    listener.onStep(EnumDefines.DownloadStep.DownloadStep_Finish);
                }
                break;
            case DOWNLOAD_MSG_PROGRESS:
                // Reads the latest shared fields, not values carried in the message.
                onProgress(progress, totalBytes);
                break;
            case DOWNLOAD_MSG_EXTRA:
                listener.onStep(EnumDefines.DownloadStep.DownloadStep_Extract);
                break;
            case DOWNLOAD_MSG_EXTRAEND:
                // A successful unzip reports ExtractEnd and then Finish, so Finish is the last
                // step in both branches.
                listener.onStep(EnumDefines.DownloadStep.DownloadStep_ExtractEnd);
                listener.onStep(EnumDefines.DownloadStep.DownloadStep_Finish);
                break;
            default:
                break;
        }
    }

    private File tempFile;
    private String localPath;
    private long resumeOffset;

    /**
     * retryNextUrl may call this from the download thread or the handler thread, and it is
     * synchronized. If the final file already exists with the expected MD5, FINISH is sent with no
     * request; otherwise the download resumes from the temp file.
     */
    public synchronized void start(final int step, String dir) {
        startStep = step;
        extractDir = dir;
        downloading = true;
        // localPath is set only for a non-empty dir; with an empty dir it keeps the value from an
        // earlier call.
        if (!TextUtils.isEmpty(dir)) {
            localPath = info.getDownloadPath() + File.separator + info.getFileName();
        }

        boolean hasLocalFile = FileUtils.isFileExists(localPath);
        String localMd5 = "";
        if (hasLocalFile) {
            localMd5 = FileUtils.getFileMd5(localPath);
        }
        if (hasLocalFile && localMd5.equalsIgnoreCase(info.getMd5())) {
            Log.i("Download", "本地已存在文件:%s 执行解压", localMd5);
            sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_FINISH.ordinal());
        } else {
                // The temp name comes from the expected MD5, so a later start for the same package
                // finds and extends the same partial file.
                tempFile = new File(info.getDownloadPath(), info.getMd5() + ".tmp");
                if (!tempFile.getParentFile().exists()) tempFile.getParentFile().mkdirs();
                // Example: a 1,000-byte temp file sets resumeOffset to 1000, which requestDownload
                // puts in the Range header.
                resumeOffset = tempFile.length();
                requestDownload();


        }
    }

    /**
     * Speed baseline shared by the write loop and onProgress: the loop sets it on its first chunk,
     * and onProgress moves it forward each time it reports.
     */
    private long lastSpeedCheckTime;
    private float lastSpeedCheckBytes;

    /**
     * Consecutive onProgress intervals below the url's minimum speed; any fast interval resets it.
     */
    private int slowStrikes;

    /**
     * Accepts only 206 (partial content) and 200; any other code sends ERROR with the code as the
     * message.
     */
    private void handleResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.code() == 206 || response.code() == 200) {
            InputStream is = null;
            RandomAccessFile raf = null;
            try {
                // A 200 carries the whole file, so it is written from the start.
                if (response.code() == 200) {
                    resumeOffset = 0;
                }
                // Total is the remaining body plus the offset: resuming at 1,000 with a 9,000-byte
                // body gives 10,000, and after one 4,096-byte read progress is 5,096.
                long totalLength = response.body().contentLength() + resumeOffset;
                is = response.body().byteStream();
                raf = new RandomAccessFile(tempFile, "rw");
                // Writing starts at resumeOffset so the new bytes follow the ones already saved.
                raf.seek(resumeOffset);
                byte[] buf = new byte[4096];
                int len, downloaded = 0;
                while ((len = is.read(buf)) > 0) {
                    raf.write(buf, 0, len);
                    downloaded += len;
                    progress = resumeOffset + downloaded;
                    totalBytes = totalLength;
                    if (lastSpeedCheckTime <= 0) {
                        lastSpeedCheckTime = System.currentTimeMillis();
                        lastSpeedCheckBytes = progress;
                    }else{
                        // The loop never moves lastSpeedCheckTime itself, so it sends PROGRESS on
                        // each read until onProgress advances the baseline; most of those extra
                        // messages arrive within a second of that and do nothing there.
                        if (System.currentTimeMillis() - lastSpeedCheckTime > 1000) {
                            sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_PROGRESS.ordinal());
                        }
                    }
                }
                Log.i("Download", "下载完成");
                // The streams are closed before the temp file is renamed to the final name; the
                // finally block closes them again.
                closeQuietly(raf, is, response.body());
                tempFile.renameTo(new File(info.getDownloadPath(), info.getFileName()));
                // Marks the new file for unzipping once FINISH is handled.
                info.setNeedExtract(true);
                verifyDownloadedFile();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                errorMessage = BelrotecApplication.getAppContext().getString(R.string.download_write_error);
                Log.i("Download", errorMessage + e.getMessage());
                sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_ERROR.ordinal());
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = BelrotecApplication.getAppContext().getString(R.string.download_write_error);
                Log.i("Download", errorMessage + e.getMessage());
                String message = String.valueOf(e.getMessage());
                // An exception whose message contains "closed" ends the attempt and sends nothing;
                // any other moves to the next url, sending ERROR first if a switch was already
                // under way.
                if(!message.contains("closed") ){
                    if(switchingUrl){
                        Log.i("Download", " exception message : "+message.contains("closed"));
                        sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_ERROR.ordinal());
                    }
                    retryNextUrl();
                }
            } finally {
                closeQuietly(raf, is, response.body());
            }
        } else {
            Log.i("Download", errorMessage = "download response code:" + response.code());
            sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_ERROR.ordinal());
        }
    }


    // Stops at the first failing close; all slots are cleared afterwards
    private void closeQuietly(Closeable... closeables) {
        try {
            for (Closeable c : closeables) {
                if (c != null) {
                    c.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            for (int i = 0; i < closeables.length; i++) {
                closeables[i] = null;
            }
        }
    }

    /**
     * Called here only from handleMessage on PROGRESS. The first call just records the baseline;
     * later calls act only once more than a second has passed, then report fraction done, total
     * and speed.
     */
    public void onProgress(float bytesRead, long contentLength) {
        if (lastSpeedCheckTime <= 0) {
            lastSpeedCheckTime = System.currentTimeMillis();
            lastSpeedCheckBytes = bytesRead;
        } else {

            long t = System.currentTimeMillis();
            if (t - lastSpeedCheckTime > 1000) {
                long elapsed = t - lastSpeedCheckTime;
                lastSpeedCheckTime = t;
                // Divides by the elapsed milliseconds: 300,000 new bytes over 1000 ms gives 300.
                float speed = (bytesRead - lastSpeedCheckBytes) / (float) elapsed;
                lastSpeedCheckBytes = bytesRead;

                final int lessSpeed = channel.getMinSpeed();

                // Example: 5,096 of 10,000 bytes gives 0.5096.
                float downloadPercent = bytesRead * 1.0f / contentLength;
                listener.onProgress(downloadPercent, contentLength, speed);
                Log.i("Download", "下载速度 ： " + speed+"要求的速度为 ： "+lessSpeed);
                Log.i("Download", "下载进度为 ： " + downloadPercent);

                // Switch to the next url after too many consecutive slow intervals
                if(speed < lessSpeed && lessSpeed>0){
                    slowStrikes++;
                }else{
                    slowStrikes = 0;
                }
                // With frequency 2 the third slow interval in a row triggers the switch; with a
                // single url the count is only reset and the download continues.
                if(slowStrikes>channel.getFrequency()){
                    Log.i("Download", "取消下载");
                    slowStrikes = 0;
                    if(info.getUrls().size()>1) {
                        retryNextUrl();
                    }
                }
            }
        }
    }




    /**
     * Only cancels the call in flight; it sends no CANCEL message and leaves downloading as it is.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

}
