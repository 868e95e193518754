/*
 * Handles the add-relative reply for AddRelaActivity. On success it copies the server's id,
 * bindUserId and idNumberEnc into the activity's relativeEntity, opens ConfirmAddActivity with
 * that entity and closes the form. Otherwise it shows a toast. It reads and writes the activity's
 * relativeEntity field directly, so that entity must exist when the reply arrives.
 */
package com.calvatix.socialsecurity.module_reletive.flow.addrelative;

import android.content.Intent;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_reletive.bean.AddReturnEntity;
import com.calvatix.socialsecurity.module_reletive.view.activity.ConfirmAddActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Result handler for the addRelative call, passed to ResponseObserver. As a Kotlin function it
 * must return Unit.
 */
final class AddRelativeResponseHandler implements Function1 {
  private final AddRelaActivity activity;

  private AddRelativeResponseHandler(AddRelaActivity activity) {
    this.activity = activity;
  }

  public static Function1 create(AddRelaActivity activity) {
    return new AddRelativeResponseHandler(activity);
  }

  @Override
  public Object invoke(Object o) {
    // This is an unchecked cast: the caller must pass a ResponseEntity, or this line throws
    // ClassCastException.
    ResponseEntity<AddReturnEntity> response = (ResponseEntity<AddReturnEntity>) o;

    // A null response or null result code shows the generic API error. Code 0 is success, and any
    // other code shows the server's message.
    if (response != null && response.getResultCode() != null) {
      if (response.getResultCode() == 0) {
        /* 添加成功，跳转至确认页面 */
        activity.relativeEntity.setId(Long.parseLong(response.getData().getId()));
        activity.relativeEntity.setBindUserId(response.getData().getBindUserId().toString());
        activity.relativeEntity.setIdNumberEnc(response.getData().getIdNumberEnc());

        activity.startActivity(new Intent(activity, ConfirmAddActivity.class)
            .putExtra("relativeInfo", activity.relativeEntity));
        // Finishing removes the form, so going back from the confirm screen does not return to it.
        activity.finish();
      } else {
        Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(activity, CommonUtilsKt.getApiExceptionMessage(response),
          Toast.LENGTH_SHORT).show();
    }
    return Unit.INSTANCE;
  }
}
