/*
 * Shares a bitmap with other apps. The image is written as a JPEG to one fixed file, and an
 * ACTION_SEND intent of type image/jpg carries that file's Uri and a text message to a chosen
 * package. queryShareActivities lists the activities that accept such an intent, and
 * getShareTargets narrows them to four class-name prefixes. The caller passes one of the resulting
 * ResolveInfo values to shareTo. isNetworkConnected is a separate check that reports whether any
 * network is connected.
 */
package com.selmemex.paick.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.selmemex.paick.common.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareHelper
{
    private static String TAG = "ShareHelper";

    // 将Bitmap保存到文件
    public static Uri saveBitmapToFile(Context context, Bitmap bitmap)
    {

        // The directory is created on demand and any earlier photo is deleted, so each share
        // replaces the single file at Constants.sharePhotoFile.
        File mPhotoDir = new File(Constants.shareDirectory);
        if (!mPhotoDir.exists()) {
            mPhotoDir.mkdirs();
        }
        File mPhotoFile = new File(Constants.sharePhotoFile);

        if (mPhotoFile.exists()) {
            mPhotoFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(mPhotoFile);
            // The image is written as JPEG at quality 90; the exceptions below are only printed,
            // and the file Uri is returned either way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            Log.i(TAG, "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Uri.fromFile(mPhotoFile);
    }

    public static Map getShareTargets(Activity activity)
    {
        // LinkedHashMap keeps the order in which the package manager listed the activities. Keys
        // are the fixed prefixes, so when two activities share a prefix the later one replaces the
        // earlier under that key.
        Map targetedShareIntents = new LinkedHashMap();
        List<ResolveInfo> resInfo = queryShareActivities(activity);

        PackageManager pm = activity.getPackageManager();
        for (ResolveInfo info : resInfo) {
            Log.i(TAG, info.activityInfo.name + ", " + info.loadLabel(pm).toString());
            String key = info.activityInfo.name;
            if (key.startsWith("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
                targetedShareIntents.put("com.tencent.mm.ui.tools.ShareToTimeLineUI", info);
            } else if (key.startsWith("com.tencent.mm.ui.tools.ShareImgUI")) {
                targetedShareIntents.put("com.tencent.mm.ui.tools.ShareImgUI", info);
            } else if (key.startsWith("com.sina.weibo.ComposerDispatchActivity")) {
                targetedShareIntents.put("com.sina.weibo.ComposerDispatchActivity", info);
            } else if (key.startsWith("com.qzonex.module.operation.ui.QZonePublishMoodActivity")) {
                targetedShareIntents.put("com.qzonex.module.operation.ui.QZonePublishMoodActivity", info);
            }
        }
        return targetedShareIntents;
    }

    public static void shareTo(ResolveInfo info, Activity activity, Bitmap mBitmap, String msg)
    {
        Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
        targetedShareIntent.setType("image/jpg");

        targetedShareIntent.putExtra(Intent.EXTRA_TEXT, msg);
        targetedShareIntent.putExtra(Intent.EXTRA_STREAM, saveBitmapToFile(activity, mBitmap));

        targetedShareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Only the package from info is set, not its activity class, so if that package has
        // several matching send activities the system may let the user pick among them.
        targetedShareIntent.setPackage(info.activityInfo.packageName);
        activity.startActivity(targetedShareIntent);
    }

    public static boolean isNetworkConnected(Context context)
    {
        boolean bFlag = false;

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Returns true as soon as any reported network is CONNECTED; a missing
            // ConnectivityManager or network list gives false.
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        bFlag = true;
                        break;
                    }
                }
            }
        }

        return bFlag;
    }

    public static List queryShareActivities(Context context)
    {
        // Uses the same action and MIME type as shareTo, so the listed activities are those that
        // can receive its intent.
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/jpg");

        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

}
