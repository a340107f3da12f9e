/*
 * Shares an ad as an image to a story-sharing app. ShareController fetches a Bitmap for the ad id
 * and share type, and the bitmap is written as a PNG under the app's external Pictures/Share
 * directory. The file is then handed, through a FileProvider content URI, to the intent action
 * matching the type. A progress dialog stays up while the request runs. The callback runs after a
 * successful write (before the share intent), after a failed write, or on a request error; a null
 * image only dismisses the dialog.
 */
package me.syviria.android.app.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.apiCallControllers.ShareController;

public class Share {
  public static final String FACEBOOK = "facebook";
  public static final String INSTAGRAM = "instagram";
  private static final String INSTAGRAM_APP = "com.instagram.android";
  private static final String INSTAGRAM_SHARE = "com.instagram.share.ADD_TO_STORY";
  private static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
  private static final String FACEBOOK_SHARE = "com.facebook.stories.ADD_TO_STORY";
  /**
   * Resolved once when the class loads, from the application instance, so SyviriaApp must exist
   * before Share is first used.
   */
  private static final File directory = SyviriaApp
      .getInstance()
      .getApplicationContext()
      .getExternalFilesDir(Environment.DIRECTORY_PICTURES);
  private static final File share = new File(
      directory.getAbsolutePath() + File.separator + "Share"
  );
  
  
  public static void shareAd(String id, String type, Activity activity) {
    // Passes a no-op callback so both overloads share one path.
    shareAd(id, type, activity, () -> {
    });
  }
  
  
  public static void shareAd(String id, String type, Activity activity, Runnable callback) {
    ProgressBarManager progressBarManager = new ProgressBarManager(activity);
    progressBarManager.displayProgressDialogMessage("Spremanje slike");
    
    // Sends the stored user id and token with the ad id and type.
    ShareController.getImage(
        StorageManager.getInstance().getUserData().getId(),
        StorageManager.getInstance().getToken(),
        id,
        type,
        new CallbackInterfaceResponse<Bitmap>() {
          @Override
          public void getResponseObject(Bitmap image) {
            if (image != null) {
              // The parent goes first because mkdir creates only one level and Share sits inside
              // directory.
              if (!directory.exists()) {
                directory.mkdir();
              }
              if (!share.exists()) {
                share.mkdir();
              }
              
              // The nanoTime suffix keeps repeated shares of one ad from reusing a file name.
              String fileName = id + "-" + System.nanoTime() + ".png";
              File file = new File(share.getAbsolutePath() + File.separator + fileName);
              try (FileOutputStream fos = new FileOutputStream(file)) {
                // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
                image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                callback.run();
                // A type matching neither constant still writes the file but opens no app.
                switch (type) {
                  case FACEBOOK:
                    shareFacebook(file, activity);
                    break;
                  case INSTAGRAM:
                    shareInstagram(file, activity);
                    break;
                }
              } catch (IOException e) {
                LogUtil.printExceptions(e);
                callback.run();
              }
            }
            progressBarManager.dismissProgressDialog();
          }
          
          @Override
          public void onError() {
            progressBarManager.dismissProgressDialog();
            System.out.println("Share image Error!");
            callback.run();
          }
        }
    );
  }
  
  
  /**
   * getUriForFile throws IllegalArgumentException unless the file lies under a path exposed by the
   * provider with this authority. The read-grant flag lets the receiving app open the content URI.
   */
  public static void shareFacebook(File file, Activity activity) {
    Intent intent = new Intent(FACEBOOK_SHARE);
    Uri sourceApplication = FileProvider.getUriForFile(
        activity,
        "me.oglasi.provider",
        file
    );
    intent.setDataAndType(sourceApplication, "image/png");
    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.putExtra("com.facebook.platform.extra.APPLICATION_ID", FACEBOOK_APP_ID);
    
    // Launches only when some installed app handles the action; otherwise nothing happens, and
    // starting the activity would have thrown ActivityNotFoundException.
    if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
      activity.startActivityForResult(intent, 0);
    }
  }
  
  /**
   * Builds the same PNG intent as shareFacebook for the INSTAGRAM_SHARE action, without the app id
   * extra.
   */
  public static void shareInstagram(File file, Activity activity) {
    Intent intent = new Intent(INSTAGRAM_SHARE);
    Uri sourceApplication = FileProvider.getUriForFile(
        activity,
        "me.oglasi.provider",
        file
    );
    intent.setDataAndType(sourceApplication, "image/png");
    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    
    if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
      activity.startActivityForResult(intent, 0);
    }
  }
}
