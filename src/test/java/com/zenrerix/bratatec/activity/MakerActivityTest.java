package com.zenrerix.bratatec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.stepstone.stepper.StepperLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.zenrerix.bratatec.Model.Users;
import com.zenrerix.bratatec.Model.steps.StepModuleContent;
import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.network.ClientConnection;
import com.zenrerix.bratatec.network.model.ResponseUploadImage;
import com.zenrerix.bratatec.network.service.UploadFileService;
import com.zenrerix.bratatec.util.MD5;
import com.zenrerix.bratatec.util.PrefManager;
import com.zenrerix.bratatec.view.LoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** The page maker's three steps against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MakerActivityTest {

    private BackendServer server;
    private MakerActivity maker;

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        // setup() takes the activity through create, start and resume, so its stepper and first
        // step exist before any test clicks.
        maker = Robolectric.buildActivity(MakerActivity.class).setup().get();
        // the session lives in PrefManager's static store, which outlives one test
        PrefManager.getInstance().putValue(BaseActivity.SESSION_USER, "");
        PrefManager.getInstance().putValue(BaseActivity.SESSION_DEFAULT_CAT, "");
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so that later tests are not sent to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void loggedIn_makesPageAndPictureModule_thatTheServerThenRecognises() throws Exception {
        maker.doLogin(new Users("09120000000", MD5.crypt("1234")));
        waitFor(() -> maker.isLogin() && !maker.getDefaultCat().isEmpty());
        File page = picture("page.jpg", Color.rgb(20, 160, 60));

        maker.findViewById(R.id.select_page_image).performClick();
        pick(page);
        waitFor(() -> !progressShowing());
        clickButton(R.string.next_step);
        // Step 1 is the module step; step 0 is the page picture.
        assertEquals(1, stepper().getCurrentStepPosition());

        GridView grid = (GridView) maker.findViewById(R.id.gridview);
        // A view is built from the adapter so the click carries a real item view; position 1 is
        // used as the picture module here and in the other tests.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1); // picture module
        pick(picture("module.jpg", Color.rgb(200, 40, 160)));
        waitFor(() -> !progressShowing());
        clickButton(R.string.next_step);
        assertEquals(2, stepper().getCurrentStepPosition());

        int pagesBefore = server.pages().size();
        maker.findViewById(R.id.upload_data_btn).performClick();
        // Waits for the page, its first module and the closing of the progress dialog together, so
        // the lookups below do not race the upload.
        waitFor(() -> server.pages().size() > pagesBefore && !server.pages().get(pagesBefore).modules.isEmpty()
                && !progressShowing());
        Store.Page created = server.pages().get(pagesBefore);
        assertEquals(maker.getDefaultCat(), created.categoryId);
        JsonObject module = created.modules.get(0);
        assertEquals("pic", module.get("moduletype").getAsString());

        // the stand-in now recognises the page picture as that page, with its picture module
        UploadFileService scan = ClientConnection.getClient(maker).create(UploadFileService.class);
        ResponseUploadImage found = scan.upload(RequestBody.create(MultipartBody.FORM, "scan"),
                MultipartBody.Part.createFormData("myfile", page.getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), page))).execute().body();
        assertEquals(maker.getString(R.string.message_response_successfull), found.status);
        assertEquals(created.id, found.marker.id);
        assertEquals("pic", found.marker.modules.get(0).getModuletype());
        // The module's picture URL must match between what the maker sent and what the scan
        // returns.
        assertEquals(module.getAsJsonObject("content").get("pictureurl").getAsString(),
                found.marker.modules.get(0).getContent().getPictureurl());

        clickButton(R.string.stepper_complete);
        assertTrue(maker.isFinishing());
    }

    @Test
    public void notLoggedIn_uploadAsksForLogin() throws Exception {
        maker.findViewById(R.id.select_page_image).performClick();
        // No login is done here, so the session set empty in setUp is still in force.
        pick(picture("page.jpg", Color.rgb(20, 160, 60)));
        waitFor(() -> !progressShowing());
        clickButton(R.string.next_step);
        // The module step lets the user go on without adding a module, which brings the maker to
        // the upload step.
        clickButton(R.string.next_step);
        int pagesBefore = server.pages().size();

        maker.findViewById(R.id.upload_data_btn).performClick();

        // Idling lets the main-thread work from the click run, so the login dialog is showing
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(pagesBefore, server.pages().size());
    }

    @Test
    public void nextBeforePageUpload_showsPageUploadError_andBackLeaves() {
        clickButton(R.string.next_step);
        assertEquals(maker.getString(R.string.page_upload_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, stepper().getCurrentStepPosition());

        // Back from the first step finishes the activity and does not step back.
        maker.onBackPressed();
        assertTrue(maker.isFinishing());
    }

    @Test
    public void refusedUploads_closeTheProgress_andARefusedPageBlocksNext() throws Exception {
        toModuleStep();
        GridView grid = (GridView) maker.findViewById(R.id.gridview);
        for (int code : new int[] {200, 500}) { // an answer with status ERROR, an HTTP error
            server.failNext("api/upload", code);
            grid.performItemClick(null, 1, 1); // picture module
            pick(picture("module.jpg", Color.rgb(200, 40, 160)));
            // Each refused upload must still close the progress dialog, or this wait would time
            // out.
            waitFor(() -> !progressShowing());
        }

        // Goes back to the page step to upload a new page picture, and this upload is refused.
        clickButton(R.string.return2);
        // A refused page upload blocks Next even though an earlier page upload in toModuleStep had
        // succeeded.
        server.failNext("api/upload", 200);
        maker.findViewById(R.id.select_page_image).performClick();
        pick(picture("page2.jpg", Color.rgb(20, 60, 160)));
        waitFor(() -> !progressShowing());
        clickButton(R.string.next_step);
        assertEquals(maker.getString(R.string.page_upload_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, stepper().getCurrentStepPosition());
    }

    @Test
    public void voicePickerAsksForMp3_andNeitherCancelNorAnUnavailableModuleChangesTheUploadedOne() throws Exception {
        toModuleStep();
        GridView grid = (GridView) maker.findViewById(R.id.gridview);
        grid.performItemClick(null, 1, 1); // picture module
        pick(picture("module.jpg", Color.rgb(200, 40, 160)));
        waitFor(() -> !progressShowing());

        grid.performItemClick(null, 2, 2); // voice module
        Intent chooser = shadowOf(maker).getNextStartedActivityForResult().intent;
        // The chooser wraps the real pick intent in EXTRA_INTENT, and its MIME type limits the
        // choice to MP3 files.
        assertEquals("audio/mpeg", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // A cancelled pick must leave the saved module untouched.
        shadowOf(maker).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        grid.performItemClick(null, 4, 4); // call, made on the publishers' portal
        clickButton(R.string.next_step);
        // The step keeps the last uploaded module as JSON under the key "module_content"; it still
        // holds the picture module, not the voice or call one.
        StepModuleContent saved = new Gson().fromJson(PrefManager.getInstance().getValue("module_content"),
                StepModuleContent.class);
        assertEquals("pic", saved.getType());
    }

    @Test
    public void recreatedModuleView_listsEachModuleOnce() {
        Fragment step = maker.getSupportFragmentManager().getFragments().get(1);
        // Detach and attach destroy and rebuild the step's view on the same fragment, so a second
        // build must not add the module list again.
        maker.getSupportFragmentManager().beginTransaction().detach(step).commitNow();
        maker.getSupportFragmentManager().beginTransaction().attach(step).commitNow();
        // The count must equal the module list's length after the rebuild; if items were appended
        // again on attach, it would be larger.
        assertEquals(10, ((GridView) step.getView().findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void pageCreationRefusedOrOffline_closesProgressWithMessage() throws Exception {
        maker.doLogin(new Users("09120000000", MD5.crypt("1234")));
        waitFor(() -> maker.isLogin() && !maker.getDefaultCat().isEmpty());
        toModuleStep();
        clickButton(R.string.next_step);

        // An HTTP 200 whose body reports an error, which the maker shows as a network error toast.
        server.failNext("api/pages", 200);
        maker.findViewById(R.id.upload_data_btn).performClick();
        waitFor(() -> !progressShowing());
        assertEquals(maker.getString(R.string.network_error_title), ShadowToast.getTextOfLatestToast());

        // With the connection gone, the same click must close the progress dialog and show the
        // no-connection message.
        BaseActivityTest.goOffline(maker);
        maker.findViewById(R.id.upload_data_btn).performClick();
        waitFor(() -> !progressShowing());
        assertEquals(maker.getString(R.string.message_no_connections), ShadowToast.getTextOfLatestToast());
    }

    /** Uploads a page picture and goes on to the module step. */
    private void toModuleStep() throws Exception {
        maker.findViewById(R.id.select_page_image).performClick();
        pick(picture("page.jpg", Color.rgb(20, 160, 60)));
        waitFor(() -> !progressShowing());
        clickButton(R.string.next_step);
        assertEquals(1, stepper().getCurrentStepPosition());
    }

    private StepperLayout stepper() {
        return (StepperLayout) maker.findViewById(R.id.stepperLayout);
    }

    /** Clicks the stepper's button showing text, then lets the step's one-second delay pass. */
    private void clickButton(int text) {
        // A missing button fails the test at once, naming the text it looked for.
        Button button = findButton(stepper(), maker.getString(text));
        if (button == null) {
            fail("no button " + maker.getString(text));
        }
        button.performClick();
        // Slightly more than one second, so the step's delayed switch has run before the caller
        // checks the step position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static Button findButton(View view, String text) {
        // contentEquals compares with any CharSequence, so styled button text still matches the
        // plain string.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order; the first match wins if two buttons share a text.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user picks file in the cropper the step started; its answer goes back to the step. */
    private void pick(File file) {
        // The step has started the cropper for a result; its intent is used to build a real
        // CropImageActivity.
        Intent cropIntent = shadowOf(maker).getNextStartedActivityForResult().intent;
        ActivityController<CropImageActivity> crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup();
        // The cropper then starts its own picker, which is answered with the file as a file URI.
        Intent chooser = shadowOf(crop.get()).getNextStartedActivityForResult().intent;
        shadowOf(crop.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Receiving the picked image is expected to finish the cropper at once, so its result is
        // ready.
        assertTrue(crop.get().isFinishing());
        // The cropper's result code and intent are passed back to the maker as the answer to the
        // request it started.
        shadowOf(maker).receiveResult(cropIntent, shadowOf(crop.get()).getResultCode(), shadowOf(crop.get()).getResultIntent());
        // A progress dialog showing here means the step has begun uploading the cropped picture.
        assertTrue(progressShowing());
    }

    private File picture(String name, int color) throws Exception {
        // A 320 by 240 white image with a coloured left half and a circle on the right; the colour
        // makes pictures from different calls differ.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(0, 0, 160, 240, paint);
        canvas.drawCircle(240, 120, 60, paint);
        // Reusing a name overwrites the earlier file in the cache directory.
        File file = new File(maker.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality 95 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static boolean progressShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Before any dialog has been shown, getLatestDialog is null, and this returns false.
        return dialog != null && dialog.isShowing() && !(dialog instanceof LoginDialog);
    }

    /** Runs main-thread callbacks and lets the stand-in answer until condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // Gives background calls 20 seconds to answer before the test fails.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs callbacks that network threads posted to the main looper, which is where the
            // maker updates its UI.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause lets the network threads make progress between checks instead of
                // spinning the loop.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
