/*
 * Obtains the game's resource package distribute.kpk, either by copying an APK expansion (OBB)
 * file already on the device or by downloading it from a CDN, and then asks InitresView to check
 * resources. downloadObbFile is the entry point: expansionFilesDelivered chooses between
 * validateXAPKZipFiles (copy on a background thread) and downloadObbFromCDN (version-file
 * comparison, then download). Both paths write to a ".bak" path first and rename it to the final
 * name only on success. Progress goes to InitresView through sendPercent and sendDownloadObb. The
 * IDownloaderClient callbacks route a completed expansion download back into the copy path.
 */
package com.quarotec.downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.tencent.tmgp.qjctx.GameView;
import com.tencent.tmgp.qjctx.GlobalSettings;
import com.tencent.tmgp.qjctx.InitresView;
import com.tencent.tmgp.qjctx.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloaderObbTool implements IDownloaderClient {
    private static final float SMOOTHING_FACTOR = 0.005f;
    public IStub mDownloaderClientStub;
    private IDownloaderService mRemoteService;
    private static final String LOG_TAG = "LVLDownloader";
    /**
     * Exact byte length expected for the main expansion file; a file of any other length counts as
     * not delivered.
     */
    private final static long sDownloadSize = 110083135;
    /**
     * Static single slot shared by all instances; each constructor call replaces slot 0 through
     * setXAPKS.
     */
    private static XAPKFile[] xAPKS = new XAPKFile[1];
    private boolean mStatePaused;
    /**
     * Written only by setState from onDownloadStateChanged.
     */
    private int mState;
    private boolean mCancelValidation;
    public String cdnObbUri = "";
    private MainActivity mainActivity;
    InitresView initresView;

    public DownloaderObbTool(MainActivity mainActivity, InitresView initRes) {
        this.mainActivity = mainActivity;
        this.initresView = initRes;
        cdnObbUri = "http://" + GlobalSettings.mCdnServer + "/obb/"
                + GlobalSettings.mVersionCode + "/";

        // Reads GlobalSettings.mVersionCode, so that value must be set before this object is
        // built.
        setXAPKS();
    }

    private void setState(int newState) {
        if (mState != newState) {
            mState = newState;
        }
    }

    private void setButtonPausedState(boolean paused) {
        mStatePaused = paused;
    }

    public void setXAPKS() {
        // Describes the main (not patch) expansion file whose version equals the app version code;
        // Helpers derives the file name from these two values.
        xAPKS[0] = new XAPKFile(
                true, GlobalSettings.mVersionCode,
                sDownloadSize);
    }

    /**
     * Go through each of the APK Expansion files defined in the structure above
     * and determine if the files are present and match the required size.
     * 
     * @return true if they are present.
     */
    boolean expansionFilesDelivered() {
        // Returns false at the first missing or wrongly sized file; with the single entry, the
        // result is just whether that file is present with exactly sDownloadSize bytes.
        for (XAPKFile xf : xAPKS) {
            String fileName = Helpers.getExpansionAPKFileName(mainActivity,
                    xf.mIsMain, xf.mFileVersion);
            if (!Helpers.doesFileExist(mainActivity, fileName, xf.mFileSize,
                    false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies each present expansion file into the resource directory on a
     * background thread, or checks the CDN if the resource file already exists.
     */
    void validateXAPKZipFiles() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for(XAPKFile xf : xAPKS){
                    String fileName = Helpers.getExpansionAPKFileName(mainActivity, xf.mIsMain, xf.mFileVersion);
                    // Missing files are skipped silently; if none is present, nothing is copied
                    // and sendCheckRes is not called.
                    if(!Helpers.doesFileExist(mainActivity, fileName, xf.mFileSize, false)){
                        continue;
                    }
                    
                    // Turns the bare expansion file name into its full path in expansion storage.
                    fileName = Helpers.generateSaveFileName(mainActivity, fileName);
                    
                    // copy from obb
                    String sourceFilePath = fileName;
                    String targetFilePath = InitresView.getResDir()
                            + "/distribute.kpk";
                    String targetFileBakPath = targetFilePath + ".bak";
                    File targetFile = new File(targetFilePath);
                    File targetFileBak = new File(targetFileBakPath);
                    //make sure the obb file is able to use
                    targetFileBak.delete();
                    
                    // Copies only when no distribute.kpk exists yet; an existing package is never
                    // overwritten from the OBB and goes through the CDN version check instead.
                    if (!targetFile.exists()) {
                        if (copyFile(targetFilePath, targetFileBakPath,
                                sourceFilePath)) {
                            // write the new version code file
                            targetFilePath = InitresView.getResDir() + "/"
                                    + GlobalSettings.mObbFileVersionName;
                            File versionFile = new File(targetFilePath);
                            versionFile.delete();
                            try {
                                wirteFile(targetFilePath,
                                        Integer.toString(GlobalSettings.mInnerVersion));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Reached only when the copy succeeded.
                            initresView.sendCheckRes();
                        }
                    } else {
                        // check if need download from cdn
                        downloadObbFromCDN();
                    }
                }
                
            }
        };

        // Runs the copy off the caller's thread, so this method returns before the copy finishes.
        Thread newth = new Thread(runnable);
        newth.start();
    }

    private void initializeDownloadUI() {
        // Creates the stub that delivers downloader-service callbacks to this object;
        // onServiceConnected uses mDownloaderClientStub, so this must run first.
        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
                DownloadObbService.class);
    }

    /**
     * Starts getting the obb file, from the expansion file if present or
     * otherwise from the CDN.
     * 
     * @return false if will download from CDN
     */
    public boolean downloadObbFile() {
        // On true the OBB is copied; on false the package comes from the CDN and the method
        // returns false.
        boolean isObbFileExists = expansionFilesDelivered();
        if (!isObbFileExists) {
            downloadObbFromCDN();
        } else {
            validateXAPKZipFiles();
        }
        return isObbFileExists;
    }

    /**
     * Compares the local version file with the one on the CDN and downloads
     * the resource file if it is missing or outdated. Runs at once on Wi-Fi,
     * otherwise hands the task to the handler for confirmation.
     */
    public void downloadObbFromCDN() {
        final Runnable runnable = new Runnable() {
            public void run() {
                try {

                    // get target file.target: assets->Resources
                    String versionTargetFilePath = InitresView.getResDir()
                            + "/" + GlobalSettings.mObbFileVersionName;
                    String versionTargetBakFilePath = versionTargetFilePath
                            + ".bak";
                    File versionTargetFile = new File(versionTargetFilePath);
                    File versionTargetBakFile = new File(versionTargetBakFilePath);
                    String kpkTargetFilePath = InitresView.getResDir()
                            + "/distribute.kpk";
                    String kpkTargetBakFilePath = kpkTargetFilePath + ".bak";
                    File kpkTargetFile = new File(kpkTargetFilePath);
                    File kpkTargetBakFile = new File(kpkTargetBakFilePath);

                    // readFile returns "" for a missing file, so on a first run oldVersion is
                    // empty.
                    String oldVersion = readFile(versionTargetFilePath);
                    String newVersion = "";

                    // downloadFile appends to its target, so the old .bak must go before fetching
                    // the version file.
                    versionTargetBakFile.delete();
                    
                    // no percent for the small version file
                    if (downloadFile(
                            versionTargetBakFilePath,
                            cdnObbUri + GlobalSettings.mObbFileVersionName, false)) {
                        newVersion = readFile(versionTargetBakFilePath);
                    }

                    boolean isNewObbFileNeedDown = false;
                    // Keeps the current package when versions match or the CDN version could not
                    // be fetched (empty), but only if distribute.kpk exists. For example, old "5"
                    // and new "5" keeps it, and old "5" and new "6" replaces it. A missing package
                    // is always downloaded.
                    if ((oldVersion.equals(newVersion) || newVersion.isEmpty()) && kpkTargetFile.exists()) {
                        versionTargetBakFile.delete();
                        
                    } else {
                        // The version file is promoted before the package download; if that
                        // download then fails, distribute.kpk is absent, so the next run downloads
                        // again because the exists check fails.
                        versionTargetFile.delete();
                        versionTargetBakFile.renameTo(versionTargetFile);
                        versionTargetBakFile.delete();
                        isNewObbFileNeedDown = true;
                    }
                    if (isNewObbFileNeedDown) {
                        // Both are removed because the append-mode download must start from an
                        // empty file.
                        kpkTargetFile.delete();
                        kpkTargetBakFile.delete();
                        // download obb file
                        if (downloadFile(kpkTargetBakFilePath, cdnObbUri
                                + "distribute.kpk", true)) {
                            // Only a complete download is renamed to the final name; on failure
                            // the method returns without sendCheckRes, after downloadFile has
                            // already reported -1.
                            kpkTargetBakFile.renameTo(kpkTargetFile);
                            kpkTargetBakFile.delete();
                        } else
                            return;
                    }

                    // Reached when no download was needed or after a successful one.
                    initresView.sendCheckRes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        boolean bgnWifiConnect = false;
        ConnectivityManager cm = (ConnectivityManager) mainActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netinfo = cm.getActiveNetworkInfo();
            if (netinfo != null) {
                // Wi-Fi is detected by the active network's type name "WIFI"; no active network
                // counts as not on Wi-Fi.
                if (netinfo.getTypeName().compareTo("WIFI") == 0) {
                    bgnWifiConnect = true;
                }
            }
        }
        if (bgnWifiConnect) {
            Thread newth = new Thread(runnable);
            newth.start();
        } else {
            Message msg = new Message();
            msg.what = InitresView.MSG_START_DL_OBB;
            msg.arg1 = 104;
            msg.obj = runnable;

            InitresView.sHandler.sendMessage(msg);
        }
    }

    /**
     * down load file .
     * 
     * @param targetFilePath
     *            string , save in local.
     * @param urlStr
     *            url string
     * @param enablePerCent
     *            whether to report the download percent
     * @return true or false
     */
    public boolean downloadFile(final String targetFilePath,
            final String urlStr, boolean enablePerCent) {
        boolean bgnOK = false;
        // Always 0 here, so the Range header asks for the whole file from byte 0.
        int currentSize = 0;
        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            // enable system percent
            if (enablePerCent)
                initresView.sendDownloadObb(0);
            // Opens in append mode, so callers delete the target first or stale bytes would
            // precede the new ones.
            fos = new FileOutputStream(targetFilePath, true);
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
            conn.setUseCaches(false);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // getContentLength is -1 when the server sends no length; the fixed size then serves
            // only as the loop limit and for percent.
            int totalSize = conn.getContentLength();
            if (totalSize == -1)
                totalSize = 110083135;
            Log.i(GameView.TAG, "UpdateApp: totalsize " + totalSize);

            // Only 404 is rejected here; for other error codes HttpURLConnection throws when the
            // input stream is requested.
            if (conn.getResponseCode() == 404)
                throw new Exception("404 Error!");

            // A zero length skips reading and counts as success with an empty file.
            if (totalSize != 0) {
                is = conn.getInputStream();
                int percent = 0;
                int curpercent = 0;

                int pagesize = 16384;
                byte[] buffer = new byte[pagesize];
                // Stops at the expected size or at end of stream, whichever comes first.
                while (currentSize != totalSize) {
                    int readnum = is.read(buffer, 0, pagesize);

                    if (readnum == -1)
                        break;

                    fos.write(buffer, 0, readnum);
                    currentSize += readnum;
                    // Example: 8,000,000 of 16,000,000 bytes gives 50; percent is sent only when
                    // the whole number changes, so at most about 100 updates.
                    curpercent = (int) (((double) currentSize / (double) totalSize) * 100);

                    if (curpercent != percent) {
                        percent = curpercent;
                        Log.i(GameView.TAG, "UpdateApp: current percent "
                                + percent);

                        if (enablePerCent)
                            initresView.sendDownloadObb(percent);
                    }
                }
                // The completeness check is skipped when the length was unknown, since the
                // fallback size may differ from the real one.
                if (currentSize != totalSize && conn.getContentLength() != -1)
                    throw new Exception("Incomplete download!");
            }
            bgnOK = true;
            // enable system percent
            if (enablePerCent)
                initresView.sendDownloadObb(100);
        } catch (Exception e) {
            // -1 tells InitresView the download failed.
            bgnOK = false;
            Log.i(GameView.TAG, "Download failed. " + e.toString());
            // enable system percent
            if (enablePerCent)
                initresView.sendDownloadObb(-1);
        } finally {
            try {
                if (is != null)
                    is.close();
                if (conn != null)
                    conn.disconnect();
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
                // A failure while closing also turns the result into false.
                bgnOK = false;
            }
        }
        return bgnOK;
    }

    /**
     * Copy file from local directory
     * 
     * @param targetFilePath
     *            final file name after the copy
     * @param targetFileBakPath
     *            file copy to directory
     * @param sourceFilePath
     *            file need copy
     * 
     * @return true or false
     */
    public boolean copyFile(String targetFilePath, String targetFileBakPath,
            String sourceFilePath) {
        File sourceFile = new File(sourceFilePath);
        File targetFile = new File(targetFilePath);
        File targetFileBak = new File(targetFileBakPath);
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            // used to receive file
            fis = new FileInputStream(sourceFilePath);
            BufferedInputStream bis = new BufferedInputStream(fis);
            // Used to write file
            fos = new FileOutputStream(targetFileBakPath);
            BufferedOutputStream bos = new BufferedOutputStream(fos);

            byte[] buffer = new byte[16384];
            int len = 0;
            double currentLen = 0.0;
            // Used as a double so the ratio is not truncated by integer division. For a
            // 1,000,000-byte file, the first 16384-byte read gives (int)1.6384 = 1 and sends
            // percent 1.
            double totalLen = sourceFile.length();
            int curpercent = (int) ((currentLen / totalLen) * 100);
            int percent = curpercent;
            while (true) {
                len = bis.read(buffer);
                if (len != -1) {
                    currentLen += len;
                    curpercent = (int) ((currentLen / totalLen) * 100);
                } else
                    break;
                if (curpercent != percent) {
                    percent = curpercent;
                    initresView.sendPercent(percent);
                }
                bos.write(buffer, 0, len);
            }
            // clean up, close it, important!
            bos.flush();
            bis.close();
            bos.close();
            fos.close();
            fis.close();

            // rename bak file
            targetFileBak.renameTo(targetFile);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (fis != null)
                    fis.close();
                if (fos != null)
                    fos.close();
            } catch (Exception e1) {
            }
            // On any exception, the half-written .bak stays behind and false is returned.
            return false;
        }
    }

    /**
     * Read File
     * 
     * @param filePath
     *            file path
     * @return Read String
     */
    public String readFile(String filePath) {
        // Returns "" for a missing path, a directory or any read error; otherwise returns the
        // whole content decoded as UTF-8 in 1024-char chunks.
        String str = "";
        String newStr = "";
        FileInputStream fis = null;
        try {
            File urlFile = new File(filePath);
            if (urlFile.isFile() && urlFile.exists()) {
                fis = new FileInputStream(urlFile);
                InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
                char[] input = new char[1024];
                int len = 0;
                while ((len = isr.read(input)) != -1) {
                    newStr += new String(input, 0, len);
                }
                isr.close();
                fis.close();
            }
        } catch (Exception e) {
            try {
                if (fis != null)
                    fis.close();
            } catch (Exception e1) {
            }
            return str;
        }
        return newStr;
    }

    /**
     * Write string content to external file.
     * 
     * @param filePath
     *            file path.
     * @param str
     *            file content.
     */
    public void wirteFile(String filePath, String str) {
        try {
            // Opens without append, so any existing content is replaced; exceptions are only
            // printed.
            FileOutputStream fos = new FileOutputStream(filePath);
            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
            osw.write(str);
            osw.flush();
            fos.flush();
            osw.close();
            osw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(Messenger m) {
        // Registers this client's messenger with the service so progress and state callbacks reach
        // this object.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        setState(newState);
        switch (newState) {
        case IDownloaderClient.STATE_COMPLETED:
            // A finished expansion download goes through the same copy path as a file that was
            // already present.
            validateXAPKZipFiles();
            break;
        default:
            break;
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        // Multiplying before dividing keeps the percent from truncating to 0, e.g. 250 of 1000
        // gives 25000 / 1000 = 25.
        int percent = (int) (((progress.mOverallProgress * 100)) / progress.mOverallTotal);
        initresView.sendDownloadObb(percent);
    }

    /**
     * Describes an expected expansion file: main or patch, version and size.
     */
    private static class XAPKFile {
        /**
         * True for the main expansion file, false for a patch file; passed to Helpers when
         * building the file name.
         */
        public final boolean mIsMain;
        public final int mFileVersion;
        /**
         * Expected length in bytes, compared by Helpers.doesFileExist.
         */
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }
}
