/*
 * Drives a question submission as a chain of callbacks. Photos arrive from the camera or gallery
 * in onActivityResult, are compressed with Luban and kept as file paths in photos. onSubmitClick
 * clears imageUrls and calls uploadNextPhoto, which uploads one photo per call and is called again
 * from handleSubmitStatus after each URL arrives. Once every photo has a URL the question is
 * posted, and one of two callbacks is chosen by whether photos were attached. The first failed
 * upload ends the chain at the result screen.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.FeedbackSubmitAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.CommentBean;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.UploadCallback;
import com.calvatix.socialsecurity.xiajin.app.util.ImageFileUtils;
import com.calvatix.socialsecurity.xiajin.app.util.InputUtils;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.coine.android_cancer.network_wrapper.dialog.MessageDialogs;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import io.reactivex.observers.DefaultObserver;
import okhttp3.ResponseBody;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Leave a question: its text and up to three photos (camera or gallery, compressed). The photos go
 * to the file server one by one, then the question with their URLs; then the result screen (or,
 * with no photos, the success screen and its photo step). "enterPage" and "type" go with it.
 */
public class FeedbackSubmitActivity extends BaseActivity {

    /**
     * Upper limit on attached photos; onRefreshAction hides the add entry once photos reaches it.
     */
    private static final int MAX_PHOTOS = 3;
    /**
     * Local paths of compressed photos in display order; each addition is followed by
     * notifyItemInserted on the list's adapter.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    private EditText contentView;
    private TextView addPhotoView;
    @Nullable
    private File photoFile;
    /**
     * URLs of uploaded photos. Entry i belongs to photos entry i, so the size is the index of the
     * next photo to upload.
     */
    private final ArrayList<String> imageUrls = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_submit);
        setupTitleBar("我要留言", true, false);
        setHomeClickListener(FeedbackSubmitSecondaryClickListener.create(this));
        contentView = (EditText) findViewById(R.id.feedback_content);
        RecyclerView photoList = (RecyclerView) findViewById(R.id.feedback_photo_list);
        photoList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photoList.setAdapter(new FeedbackSubmitAdapter(photos, FeedbackSubmitRefreshListener.create(this)));
        addPhotoView = (TextView) findViewById(R.id.feedback_add_photo);
        // The sheet offers camera, gallery or cancel, and each of its actions dismisses it first.
        addPhotoView.setOnClickListener(view -> {
            BottomSheetDialog dialog = new BottomSheetDialog(this);
            dialog.setContentView(R.layout.feedback_photo_sheet);
            dialog.findViewById(R.id.sheet_take_photo).setOnClickListener(FeedbackSubmitDialogActionClickListener.create(this, dialog));
            dialog.findViewById(R.id.sheet_pick_photo).setOnClickListener(FeedbackSubmitDialogOtherClickListener.create(this, dialog));
            dialog.findViewById(R.id.sheet_cancel).setOnClickListener(FeedbackSubmitDialogCancelListener.create(dialog));
            dialog.show();
        });
        findViewById(R.id.feedback_submit).setOnClickListener(FeedbackSubmitClickListener.create(this));
        // Sets the initial counter, such as "(0/3)", with the add entry visible.
        onRefreshAction(this);
    }

    static void onSubmitClick(FeedbackSubmitActivity activity, View view) {
        // Blank or whitespace-only text is refused before the login check, so guests see the input
        // hint first.
        String content = activity.contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(activity, "请输入您要反馈的问题", Toast.LENGTH_SHORT).show();
        } else if (InputUtils.requireLogin(activity)) {
            // Clearing restarts the chain at the first photo, so a second submit never mixes in
            // URLs from an earlier attempt.
            activity.imageUrls.clear();
            activity.uploadNextPhoto();
        }
    }

    /** Home: leaving with something written asks first. */
    static void onSecondaryClick(FeedbackSubmitActivity activity, View view) {
        // Nothing written and no photos means nothing is lost, so the screen closes without
        // asking.
        if (activity.contentView.getText().toString().trim().isEmpty() && activity.photos.isEmpty()) {
            activity.finish();
            return;
        }
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.setContentView(R.layout.feedback_discard_sheet);
        // Setting the owner lets the static onDialogConfirm reach this activity through the dialog
        // alone.
        dialog.setOwnerActivity(activity);
        dialog.findViewById(R.id.sheet_confirm).setOnClickListener(FeedbackSubmitDialogConfirmListener.create(dialog));
        dialog.findViewById(R.id.sheet_dismiss).setOnClickListener(FeedbackSubmitDialogDismissListener.create(dialog));
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same discard check; the view argument is not used, so null is
        // passed.
        onSecondaryClick(this, null);
    }

    static void onDialogAction(FeedbackSubmitActivity activity, BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        // RxPermissions emits one boolean, true only when both permissions are granted, to the
        // consumer created for this activity.
        new RxPermissions(activity).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(FeedbackSubmitResultConsumer.create(activity));
    }

    static void onDialogOther(FeedbackSubmitActivity activity, BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        // The picked image returns to onActivityResult under this request code and is copied to a
        // file there.
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .setType("image/*"), 32132);
    }

    static void onDialogCancel(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    /** Discard the message: the sheet's owner (this screen) closes. */
    static void onDialogConfirm(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        // getOwnerActivity returns the activity set in onSecondaryClick; a dialog without an owner
        // would give null here.
        dialog.getOwnerActivity().finish();
    }

    static void onDialogDismiss(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    /** The photo count changed: the add entry shows it and hides at the limit. */
    static void onRefreshAction(FeedbackSubmitActivity activity) {
        // For example, two photos show "(2/3)" and keep the entry; the third hides it, so no
        // fourth can be added.
        activity.addPhotoView.setText("添加图片（" + activity.photos.size() + "/" + MAX_PHOTOS + "）");
        activity.addPhotoView.setVisibility(activity.photos.size() < MAX_PHOTOS ? View.VISIBLE : View.GONE);
    }

    /** Camera permission answered. */
    static void handleSubmitFlag(FeedbackSubmitActivity activity, Boolean granted) {
        if (!granted) {
            Toast.makeText(activity, "请允许使用相机和存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored in the field because the camera writes to it and onActivityResult must find it
        // again.
        activity.photoFile = ImageFileUtils.createImageFile();
        if (activity.photoFile == null) {
            MessageDialogs.showMessage(activity, "请检查您的SD卡是否正常!");
        } else {
            // The camera app receives a FileProvider content Uri rather than a file path as the
            // place to write the picture.
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, ImageFileUtils.getFileUri(activity, activity.photoFile)), 4894);
        }
    }

    /** The question is stored without photos: the success screen offers one. */
    static void handleSubmitResponse(FeedbackSubmitActivity activity, ResponseEntity entity) {
        // A nonzero code is a failure and goes to the result screen. On success the data is cast
        // to CommentBean and passed to the success screen.
        if (entity.getResultCode() != 0) {
            handleFinish(activity, entity);
        } else {
            activity.startActivity(new Intent(activity, FeedbackSuccessActivity.class).putExtra("commentBean", (CommentBean) entity.getData()));
            activity.finish();
        }
    }

    /** A photo's upload answered: its URL is kept and the next one goes, or the upload failed. */
    static void handleSubmitStatus(FeedbackSubmitActivity activity, ResponseEntity entity) {
        // Each success appends one URL and triggers the next upload, so photos go strictly one
        // after another. The first failure stops the chain.
        if (entity.getResultCode() != 0) {
            handleFinish(activity, entity);
        } else {
            activity.imageUrls.add((String) entity.getData());
            activity.uploadNextPhoto();
        }
    }

    static void handleFinish(FeedbackSubmitActivity activity, ResponseEntity entity) {
        // The original extras ride along so retry on the result screen can rebuild this screen;
        // the message is only resolved on failure.
        activity.startActivity(new Intent(activity, FeedbackResultActivity.class).putExtras(activity.getIntent())
                .putExtra("success", entity.getResultCode() == 0)
                .putExtra("message", entity.getResultCode() == 0 ? null : ApiException.resolveErrorMessage(entity)));
        activity.finish();
    }

    /** Uploads the next photo; with all of them uploaded, sends the question. */
    private void uploadNextPhoto() {
        // For example, three photos and one URL so far upload photos.get(1); when the sizes match,
        // every photo has its URL.
        if (imageUrls.size() < photos.size()) {
            ApiClient.uploadFile(CommonUtilsKt.getServerHosts().get("file-server") + "file/upload",
                    new File(photos.get(imageUrls.size())), new PhotoUploadCallback(FeedbackSubmitStatusCallback.create(this)));
            return;
        }
        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("content", contentView.getText().toString().trim());
        // -1 when the screen was started without a page id, the same default
        // CustomerServiceActivity uses.
        body.put("enterPage", getIntent().getLongExtra("enterPage", -1L));
        body.put("type", getIntent().getStringExtra("type"));
        // A copy, so later changes to imageUrls cannot alter the body already handed to the
        // request.
        body.put("imageUrls", new ArrayList<>(imageUrls));
        ApiClient.execute(ApiClient.getInstance().getMainService().submitQuestion(SessionManager.getInstance().getUserName(), body),
                new ResponseObserver(this, true, photos.isEmpty()
                        ? FeedbackSubmitResponseCallback.create(this) : FeedbackSubmitFinishCallback.create(this)));
    }

    /** The file server's answer ({url, ...}) as an envelope holding the URL; a failure as code -1. */
    private static final class PhotoUploadCallback extends DefaultObserver<ResponseBody> implements UploadCallback<ResponseBody> {
        private final ResultCallback<ResponseEntity> callback;

        PhotoUploadCallback(ResultCallback<ResponseEntity> callback) {
            this.callback = callback;
        }

        @Override
        public void onNext(ResponseBody body) {
            // path("url") never throws for a missing field; a missing or non-text url leaves the
            // data null.
            ResponseEntity<String> entity = new ResponseEntity<>();
            try {
                entity.setData(new ObjectMapper().readTree(body.string()).path("url").textValue());
            } catch (Exception e) {
                // left without data: counted as failed below
            }
            // Success depends only on whether a URL was read; the message is set either way.
            entity.setResultCode(entity.getData() == null ? -1 : 0);
            entity.setMessage("图片上传失败，请重试");
            callback.onResult(entity);
        }

        @Override
        public void onError(Throwable e) {
            // A transport error becomes an empty body, which yields no URL and so takes the same
            // -1 failure path.
            onNext(ResponseBody.create(null, ""));
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onProgress(long written, long total) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 4894 is the camera request started in handleSubmitFlag; its picture is already in
        // photoFile.
        File file = requestCode == 4894 ? photoFile : null;
        if (requestCode == 32132 && data != null && data.getData() != null) {
            // A picked image arrives as a content Uri, so it is copied into a new file under
            // Pictures, since the compressor is given a File.
            file = ImageFileUtils.createImageFile();
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                // Any failure, including a null target file from createImageFile or an unreadable
                // Uri, ends in the toast below.
                file = null;
            }
        }
        if (file == null) {
            Toast.makeText(this, "选取失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // Luban's launch compresses in the background and reports through the listener. Only a
        // successful result is added, and the counter refresh keeps the add entry in step with the
        // count.
        Luban.with(this).load(file).ignoreBy(1024).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File compressed) {
                photos.add(compressed.getPath());
                ((RecyclerView) findViewById(R.id.feedback_photo_list)).getAdapter().notifyItemInserted(photos.size() - 1);
                onRefreshAction(FeedbackSubmitActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(FeedbackSubmitActivity.this, "图片处理失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }).launch();
    }
}
