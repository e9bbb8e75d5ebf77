/*
 * Background job that reads a Drive file whose id comes from a string resource, appends each line
 * of its content to the shared id registry, writes the registry to a private app file and uploads
 * that file over the same Drive file. The result is inverted: false means the whole sequence
 * finished and true means something failed, and onPostExecute passes it to showResult on the UI
 * thread. It also shares state with the activity: stopDownloadTask is cleared on success and set
 * when Drive asks for user authorization.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.zennonex.googleplay.store.apps.games.codefighter.battle.AppServices;

/**
 * ゲームデータダウンロードAsyncTask
 */
class DownloadGameDataAsyncTask extends AsyncTask<Void, Long, Boolean> {
    final MainActivity activity;


    DownloadGameDataAsyncTask(MainActivity activity) {
        super();
        this.activity = activity;
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        return downloadGameData(params);
    }



    /**
     * The steps run in order, and any exception skips the rest, so a failed read leaves the local
     * file and the Drive copy unchanged, though lines already read stay in the registry.
     */
    protected Boolean downloadGameData(Void... params) {
        CodeFighterUtil.log("doInBackground start");
        try {

            // drive 上の fileid を指定しファイルdataファイルを取得
            final AppServices appServices = AppServices.getInstance();
            final String fileId = activity.getString(R.string.game_data_file_id);

            com.google.api.services.drive.model.File data = activity.driveService.files().get(fileId).execute();
            CodeFighterUtil.log(data.toString());

            // direct download が得られる場合は、それを利用する
            String downloadUrl = data.getDownloadUrl(); // ファイルのダウンロード URL も取得
            // With no download URL the download is skipped, but the code registry is still saved
            // and uploaded as it is.
            if (null != downloadUrl && downloadUrl.length() > 0 ) {
                // Try-with-resources closes the stream and the reader even when reading stops on
                // an exception.
                try (InputStream in = activity.driveService.getRequestFactory()
                        .buildGetRequest(new com.google.api.client.http.GenericUrl(downloadUrl)).execute().getContent();
                     BufferedReader reader = new BufferedReader( new InputStreamReader(in) )) {
                    String line;
                    while ( (line = reader.readLine()) != null ) {
                        // Each line is appended to the code registry in file order, and the
                        // registry is what gets saved below.
                        appServices.idRegistry.addId(line);
                        CodeFighterUtil.log(line);
                    }
                }
            }

            // ファイル保存
            String fileName = activity.getContext().getString(R.string.game_data_file_name);
            // MODE_PRIVATE replaces any earlier content of the file with the exported registry
            // bytes.
            try (FileOutputStream fileOut = activity.getContext().openFileOutput(fileName , Context.MODE_PRIVATE)) {
                fileOut.write(AppServices.getInstance().idRegistry.exportBytes());
            }
            File file = activity.getContext().getFileStreamPath(fileName);

            // ファイル上書き
            com.google.api.client.http.FileContent fileContent =
                    new com.google.api.client.http.FileContent(data.getMimeType(), file);
            // The fetched metadata is sent back unchanged with the new content, and the upload
            // uses the MIME type read from Drive.
            activity.driveService.files().update(fileId, data, fileContent).execute();

            activity.stopDownloadTask = false;
            return false;

        } catch (com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException e) {
            // This catch must stay before the IOException one, because the auth exception is an
            // IOException subclass. The intent it carries is launched with request code 10003 so
            // the user can grant access.
            CodeFighterUtil.log("DownloadGameDataAsyncTask " +
                    "UserRecoverableAuthIOException get(String) or execute()");
            activity.stopDownloadTask = true;
            Intent intent = e.getIntent();
            activity.startActivityForResult(intent, 10003);

        } catch (FileNotFoundException e ) {
            CodeFighterUtil.log("DownloadGameDataAsyncTask " +
                    "FileNotFoundException get(String) or execute()");
        } catch (IOException e) {
            CodeFighterUtil.log("DownloadGameDataAsyncTask " +
                    "IOException get(String) or execute()");
        } catch (Exception e) {
            CodeFighterUtil.log("DownloadGameDataAsyncTask " +
                    "Exception get(String) or execute():" + e.getMessage());
        }
        // Reached only through a catch block, so true reports failure.
        return true;
    }



    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }



    protected void showResult(Boolean result) {

        // true is the failure flag from downloadGameData, so the warning branch comes first.
        if (result) {
            Log.w("CodeFighter", "Error DownloadGameDataAsyncTask");

        } else {
            CodeFighterUtil.log("Successfully DownloadGameDataAsyncTask");

            // ファイターがある場合はアチーブメントを解除する
            if (AppServices.getInstance().fighterManager.hasFighter() && activity.g().isConnected()) {
                // Both checks must pass: when no fighter exists or g() reports no connection, only
                // the success log runs.
                CodeFighterUtil.log(AppServices.getInstance().fighterManager.getFighter().toString());
                com.google.android.gms.games.c.g.a(activity.g(),
                        activity.getString(R.string.achievement_your_code_fighter_was_uploaded));
            }
        }
    }
}
