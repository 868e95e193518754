/*
 * Network callback that takes a response with a zero result code, casts its data to Boolean and
 * hands it to SessionManager.setAuthorized. It keeps no state, so one instance serves every
 * request.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Shared stateless instance. It stores whether the account has a password (the isPasswordSet
 * reply) and changes nothing on a non-zero result code.
 */
final class AccountStatusCallback implements ResultCallback {
   private static final AccountStatusCallback INSTANCE = new AccountStatusCallback();

   private AccountStatusCallback() {}

   public static ResultCallback getInstance() {
       return INSTANCE;
   }

   @Override public void onResult(Object result) {
       ResponseEntity entity = (ResponseEntity) result;
       // result code 0 means the request succeeded
       if (entity.getResultCode().intValue() == 0) {
           // Data of any type other than Boolean throws ClassCastException here, before
           // SessionManager is touched.
           SessionManager.getInstance().setAuthorized((Boolean) entity.getData());
       }
   }
}
