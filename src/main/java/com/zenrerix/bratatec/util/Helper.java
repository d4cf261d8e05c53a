/*
 * Shared singleton for UI and navigation chores. It caches two typefaces loaded by init and
 * applies them to TextViews, and it builds and launches intents for the browser, email, image
 * sharing, store pages, the home screen and update notifications. The update dialogs attach to
 * whatever activity ApplicationService reports as current. init must run before either font
 * setter, because the typefaces stay null until then.
 */
package com.zenrerix.bratatec.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.TextView;

import br.com.goncalves.pugnotification.notification.PugNotification;

import com.zenrerix.ApplicationService;
import com.zenrerix.bratatec.R;

/**
 * This class contains common method for various activities
 *
 */
public class Helper {
    private static Helper _helper = new Helper();

    private final String MAIN_FONT = "fonts/base_font.ttf";
    private final String UI_FONT = "fonts/daricheh_font.ttf";
    private final String MAIN_BASE_FONT = "fonts/main_app_font.ttf";

    /**
     * Static and written by init, so every caller sees the fonts from the most recent init call.
     */
    private static Typeface mainFont;
    private static Typeface uiFont;

    private Helper() {

    }

    public static Helper getInstance() {
        return _helper;
    }

    public void init(AssetManager assetsManager) {
        mainFont = Typeface.createFromAsset(assetsManager, MAIN_BASE_FONT);
        uiFont = Typeface.createFromAsset(assetsManager, UI_FONT);
    }

    public void setCustomFont(TextView view) {
        view.setTypeface(mainFont);
    }

    public void setUiFont(Context c, TextView view) {
        view.setTypeface(uiFont);
    }

    /**
     * will load a web page in the browser
     */
    public void loadWebsite(Context applicationContext, String webPage) {
        // prefix with http:// when no scheme is given
        if ((webPage.startsWith("http://") || webPage.startsWith("https://")) == false) {
            webPage = "http://" + webPage;
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webPage));
        applicationContext.startActivity(browserIntent);

    }

    /**
     * will load email app
     */
    public void loadMailApp(Context context) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The rfc822 type limits the chooser to apps that handle email; the recipient comes from
        // the email string resource, and the subject and body start empty.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.email)});

        Intent mailer = Intent.createChooser(emailIntent, null);
        context.startActivity(mailer);
    }

    /**
     * shares the image at the given address
     */
    public void shareImage(Context context, String  imgAddress) {
        try {
            Uri imgUri=Uri.parse(imgAddress);
            final Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, "Hello");
            // The image travels as EXTRA_STREAM, and the read grant lets the receiving app open a
            // content Uri; the type is always image/jpeg, whatever the file is.
            share.putExtra(Intent.EXTRA_STREAM, imgUri);
            share.setType("image/jpeg");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(share, "send"));

        } catch (Exception e) {
            // Failures such as a bad address or no matching app are only logged at debug level.
            Logger.instance().d("Error in Share Image ", e);
        }

    }

    public void makeUpdateDialog(String location) {

        final String link = location;
        // Requires a current activity from ApplicationService; the dialog and the intents it
        // launches are tied to that activity.
        final Activity activity = ApplicationService.getActivity();
        final String appPackageName = activity.getPackageName();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(activity.getString(R.string.update_title));
        alertDialogBuilder.setPositiveButton(activity.getString(R.string.update_update_app_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dInterface, int i) {
                try {
                    Log.i("Onclick Yes Called", "");
                    // Opens the given link; if no app can handle it, the catch falls back to a
                    // store search for this package.
                    Intent serviceIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    activity.startActivity(serviceIntent);

                } catch (ActivityNotFoundException anfe) {

                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/search/?q=" + appPackageName)));
                    Log.i("Catch Vall", "");
                }
            }
        });
        alertDialogBuilder.setNegativeButton(activity.getString(R.string.update_close_app_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finishApp(activity);
            }
        });

        Dialog dialog = alertDialogBuilder.create();
        // With both ways of cancelling turned off, the user must choose either update or close.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void makeUpdateDialog() {

        final Activity activity = ApplicationService.getActivity();
        final String appPackageName = activity.getPackageName();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(activity.getString(R.string.update_title));
        alertDialogBuilder.setPositiveButton(activity.getString(R.string.update_ok_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dInterface, int i) {
                try {
                    Log.i("Onclick Yes Called", "");
                    // Tries the store app first and finishes the activity only when that launch
                    // succeeds; the web search fallback leaves the activity open.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    activity.finish();
                } catch (ActivityNotFoundException anfe) {

                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/search/?q="+appPackageName)));
                    Log.i("Catch Vall", "");
                }
            }
        });
        alertDialogBuilder.setNegativeButton(activity.getString(R.string.update_cancel_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finishApp(activity);
            }
        });

        Dialog dialog = alertDialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void finishApp(Context context) {
        // Starts the home screen rather than ending the process, so the app moves to the
        // background; NEW_TASK is needed when context is not an Activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void showUpdateNotification(Context c, String body, String href) {

        Log.d("UpdateService", "notification");

        try {
            // autoCancel(false) keeps the notification after it is tapped; tapping opens href
            // through a PendingIntent with request code 0.
            PugNotification.with(c).load().title(c.getString(R.string.update_update_app_button)).message(body).smallIcon(R.drawable.logo).largeIcon(R.drawable.logo).flags(Notification.DEFAULT_ALL).autoCancel(false)
                    .click(PendingIntent.getActivity(c, 0, new Intent(Intent.ACTION_VIEW, Uri.parse(href)), 0)).simple().build();

        } catch (Exception e) {
            Logger.instance().e("Error in Displaying Notification " + e.getMessage() + " " + e.getCause());
        }
    }



    public Intent createVoteIntent(Context currentContext) {
        String url = currentContext.getString(R.string.appBazaarVoteUrl);
        // Only builds the intent; the caller must start the ACTION_EDIT on the vote URL taken from
        // resources.
        return new Intent(
                Intent.ACTION_EDIT, Uri.parse(url));
    }

    public String getImageName(String imageNameWithType) {
        String imageNameWithoutType = "";
        if(null != imageNameWithType && 0 != imageNameWithType.length()) {
            // Cuts from after the last slash and drops the final four characters, which assumes a
            // dot plus a three-letter extension: img/cat.png gives start 4 and end 7, so the
            // result is cat. Fewer than four characters after the slash makes substring throw.
            imageNameWithoutType = imageNameWithType.substring(imageNameWithType.lastIndexOf("/") + 1, imageNameWithType.length() - 4);
        }
        return imageNameWithoutType;
    }
}
