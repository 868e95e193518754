/*
 * Shows the confirmation after a question is submitted, including the question number from the
 * "commentBean" extra, and lets the user attach a photo. selectPhoto offers a dialog that routes
 * to takePhoto or pickPhoto. Each of those starts another activity with its own request code.
 * onActivityResult compresses the returned image with Luban, stores the compressed path in
 * photoPath and previews it. submitPhoto refuses to continue until photoPath is set. photoFile is
 * shared state: takePhoto writes it and the camera branch of onActivityResult reads it back.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.coine.android_cancer.network_wrapper.dialog.MessageDialogs;
import com.calvatix.socialsecurity.taian.R;
import com.calvatix.socialsecurity.xiajin.app.bean.CommentBean;
import com.calvatix.socialsecurity.xiajin.app.util.ImageFileUtils;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.vatsal.imagezoomer.ImageZoomButton;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class FeedbackSuccessActivity extends BaseActivity {

    @Nullable
    @BindView(R.id.suc_tip)
    TextView sucTip;
    @Nullable
    @BindView(R.id.feedback_image)
    ImageZoomButton feedbackImageView;

    /**
     * Path of the most recent successfully compressed image. It stays null until a compression
     * succeeds, and a failed attempt leaves the previous value in place, so an earlier photo
     * remains submittable.
     */
    private String photoPath;
    /**
     * File the camera app is asked to write into. It is null if ImageFileUtils could not create
     * it, and the camera result is ignored in that case.
     */
    @Nullable
    private File photoFile;

    @OnClick(R.id.take_feedback_photo)
    void selectPhoto() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("请拍摄或选取一张图片")
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        takePhoto();
                    }
                })
                .setNegativeButton("选取照片", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickPhoto();
                    }
                })
                .show();
    }

    /**
     * The file is created before the intent is sent, because the camera writes its output to the
     * URI passed in EXTRA_OUTPUT rather than returning the image in the result. If creation fails,
     * a message is shown and no camera is launched.
     */
    void takePhoto() {
        Intent selectIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoFile = ImageFileUtils.createImageFile();
        if (photoFile == null) {
            MessageDialogs.showMessage(this, "请检查您的SD卡是否正常!");
        } else {
            selectIntent.putExtra(MediaStore.EXTRA_OUTPUT, ImageFileUtils.getFileUri(FeedbackSuccessActivity.this, photoFile));
            startActivityForResult(selectIntent, 4894);
        }
    }

    void pickPhoto() {
        // Opens a picker over the shared external image store. setDataAndType keeps the same URI
        // and limits the choice to image MIME types.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 32132);
    }

    @OnClick(R.id.submit_feedback_photo)
    void submitPhoto() {
        // TextUtils.isEmpty covers both null and "", so before any compression has succeeded the
        // user gets a prompt and uploadPhoto is not reached.
        if (TextUtils.isEmpty(photoPath)) {
            MessageDialogs.showMessage(this, "请先拍摄照片");
            return;
        }
        uploadPhoto();
    }

    private void uploadPhoto() {
        // Nothing is uploaded here.
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4894: camera capture, 32132: gallery pick
        if (requestCode == 4894) {
            // A cancelled capture or a missing target file is silently ignored, which leaves
            // photoPath unchanged.
            if (resultCode == Activity.RESULT_OK && photoFile != null) {
                try {
                    // ignoreBy(1024) sets the size below which Luban skips compression. onSuccess,
                    // onError and any exception thrown while setting up the request all end here,
                    // so the user gets the same toast whether setup or compression failed.
                    Luban.with(this).load(photoFile).ignoreBy(1024)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    photoPath = file.getPath();
                                    feedbackImageView.setImageURI(Uri.fromFile(file));
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    Toast.makeText(FeedbackSuccessActivity.this, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            }).launch();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(FeedbackSuccessActivity.this, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 32132 && resultCode == Activity.RESULT_OK) {
            // The gallery returns a content URI, and it is turned into a filesystem path so that
            // Luban can load it as a File.
            Uri uri = data.getData();
            if (uri != null) {
                try {
                    String filePath = null;
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    // When the resolver returns no cursor, the URI's own path is used as a
                    // fallback; otherwise the DATA column of the first row gives the path.
                    if (cursor == null) {
                        filePath = uri.getPath();
                    } else {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        filePath = cursor.getString(columnIndex);
                        cursor.close();
                    }
                    // A null or empty path means the picked item has no readable file, so the user
                    // is told to try again and nothing is compressed.
                    if (!TextUtils.isEmpty(filePath)) {
                        Luban.with(this).load(new File(filePath)).ignoreBy(1024)
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        photoPath = file.getPath();
                                        feedbackImageView.setImageURI(Uri.fromFile(file));
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        Toast.makeText(FeedbackSuccessActivity.this, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
                                    }
                                }).launch();
                    } else {
                        Toast.makeText(FeedbackSuccessActivity.this, "选取文件不存在，请重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(FeedbackSuccessActivity.this, "选取失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Static hook that finishes the given activity; the view argument is not used.
     */
    static void onSuccessClick(FeedbackSuccessActivity activity, View view) {
        activity.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.calvatix.socialsecurity.xiajin.app.R.layout.activity_complete_register);
        // Binding must come before sucTip is used, because the annotated fields stay null until
        // ButterKnife fills them.
        ButterKnife.bind(this);
        setupTitleBar("反馈成功", true, false);
        final CommentBean commentBean = (CommentBean) getIntent().getSerializableExtra("commentBean");
        setHomeClickListener(FeedbackSuccessClickListener.create(this));

        // The question number shown to the user comes from the CommentBean passed in the intent
        // extra "commentBean".
        sucTip.setText("您的问题已提交，问题编号：" + commentBean.getId() + "。工作人员将尽快答复您的问题。您还可以在下方提交图片进一步补充说明，或者返回查看已提交的问题。");
    }
}
