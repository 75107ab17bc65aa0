/*
 * Asks the user to install an app update described by intent extras, downloads the package, checks
 * it, and hands it to the system installer. onCreate reads the status, version, title and URL, and
 * closes at once when the URL is empty. Status 201 lets the user cancel and 202 hides cancel; any
 * other value, including the default -1 when the extra is missing, starts the download straight
 * away. startDownload runs a FileDownloadTask into the cache directory and drives the progress bar
 * from it. When the download ends, the file is installed only if its package name and signatures
 * match this app, and the activity finishes in either case.
 */
package com.belvara.mj99;

import android.support.v4.content.FileProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.util.FileDownloadTask;

import java.io.File;
import java.util.Arrays;

public class UpdateActivity extends BaseActivity implements View.OnClickListener
{
    private int status;
    private String updateVersion;
    private String updateUrl;
    private String updateTitle;
    private FileDownloadTask downloadTask;

    private View contentView;
    private View progressView;
    private TextView titleView;
    private TextView progressText;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update);
        // Returning true consumes every touch that reaches the root view.
        findViewById(R.id.update_main).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        findViewById(R.id.ok).setOnClickListener(this);
        View cancel = findViewById(R.id.cancel);
        TextView updateInfo = (TextView) findViewById(R.id.update_info);
        contentView = findViewById(R.id.update_content);
        progressView = findViewById(R.id.update_progress);
        titleView = (TextView) findViewById(R.id.title);
        progressText = (TextView) findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        // Download progress is shown as a percentage from 0 to 100.
        progressBar.setMax(100);

        status = getIntent().getIntExtra("status", -1);
        updateVersion = getIntent().getStringExtra("updateVersion");
        updateTitle = getIntent().getStringExtra("updateTitle");
        if (!TextUtils.isEmpty(updateTitle))
        {
            // Turns each literal two-character backslash-n sequence in the extra into a real line
            // break.
            updateTitle = updateTitle.replace("\\n", "\n");
        }
        updateUrl = getIntent().getStringExtra("updateUrl");
        if (!TextUtils.isEmpty(updateUrl))
        {
            titleView.setText("发现新版本" + updateVersion);
            updateInfo.setText(updateTitle);
            contentView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
        else
        { // URL为空则不显示
            finish();
            return;
        }

        if (status == 202)
        { // 强制更新
            cancel.setVisibility(View.GONE);
        }
        else if (status == 201)
        {
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(this);
        }
        else
        {
            // Reached for status -1 when the extra is absent, and for any other value besides 201
            // and 202.
            startDownload();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A task cancelled with cancel(true) skips onPostExecute, so no install or finish runs
        // after this activity is destroyed.
        if (downloadTask != null)
        {
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }

    private void startDownload()
    {
        if (!TextUtils.isEmpty(updateUrl))
        {
            contentView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.VISIBLE);
            titleView.setText("正在更新");
            // The task object is kept in downloadTask until the download is started again.
            if (downloadTask == null)
            {
                downloadTask = new FileDownloadTask() {

                    private int lastProgress = 0;
                    @Override
                    protected void onPostExecute(String result)
                    {
                        // The result is the saved file's path; an empty result means the download
                        // failed.
                        handleResult(result);
                    }

                    @Override
                    protected void onProgressUpdate(Integer... progress)
                    {
                        updateProgress(progress);
                    }

                    protected void updateProgress(Integer... progress)
                    {
                        super.onProgressUpdate(progress);
                        // Only a positive percentage above lastProgress moves the bar and the
                        // text.
                        if (progress != null && progress.length > 0 && progress[0] > lastProgress)
                        {
                            progressBar.setProgress(progress[0]);
                            progressText.setText(progress[0] + "%");
                        }
                    }

                    protected void handleResult(String result)
                    {
                        super.onPostExecute(result);
                        // The file is installed only after the signature check passes, so a
                        // package signed differently from this app is never passed to the
                        // installer.
                        if (!TextUtils.isEmpty(result) && isSignedLikeThisApp(new File(result)))
                        {
                            installApk(new File(result));
                            // Tells the calling screen that the installer was started.
                            setResult(RESULT_OK);
                        }
                        else
                        {
                            Toast.makeText(UpdateActivity.this, "下载异常！", Toast.LENGTH_SHORT).show();
                        }
                        // Closes the prompt in both cases.
                        finish();
                    }
                };
            }
            else
            {
                // A task runs once: the running download is cancelled and a new task starts it again.
                downloadTask.cancel(true);
                downloadTask = null;
                startDownload();
                return;
            }
            // The arguments are the URL, the target directory and the file name; the path of the
            // written file comes back in onPostExecute.
            downloadTask.execute(updateUrl, BaseInfo.getCacheDir(), "exampleshop.apk");
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ok:
                startDownload();
                break;
            case R.id.cancel:
                onBackPressed();
                break;
        }
    }

    @Override
    protected boolean isSwipeBackEnabled()
    {
        // The update screen cannot be closed by swiping.
        return false;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Closes without a transition animation.
        overridePendingTransition(0, 0);
    }

    private boolean isSignedLikeThisApp(File apkFile)
    {
        try
        {
            PackageManager pm = getPackageManager();
            // Returns null when the file cannot be parsed as a package, which leads to false
            // below.
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0 || installed.signatures == null)
            {
                return false;
            }
            // The archive must declare this app's package name and have the same signature array
            // as the installed app, compared element by element in order.
            return getPackageName().equals(archive.packageName) && Arrays.equals(archive.signatures, installed.signatures);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Thrown if this app's own package cannot be found; the file is then treated as
            // unverified.
            return false;
        }
    }

    private void installApk(File apkFile)
    {
        if (apkFile != null)
        {
            // A content URI from FileProvider is used because Android refuses file URIs shared
            // with other apps on newer versions. The authority is the package name plus
            // ".fileprovider".
            Uri packageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the installer read the content URI; NEW_TASK above starts it as a separate
            // task.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(packageUri, "application/vnd.android.package-archive");
            startActivity(install);
        }
    }
}
