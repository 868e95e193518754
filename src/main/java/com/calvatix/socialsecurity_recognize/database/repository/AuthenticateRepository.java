/*
 * Hands its Context to the shared DatabaseManager at construction, so that later database calls
 * can open the database.
 */
package com.calvatix.socialsecurity_recognize.database.repository;

import android.content.Context;

import com.calvatix.socialsecurity_recognize.database.DatabaseManager;
import com.calvatix.socialsecurity_recognize.database.entity.AuthenticateEntity;

public class AuthenticateRepository {
    private DatabaseManager dbManager = DatabaseManager.getInstance();

    public AuthenticateRepository(Context context) {
        dbManager.init(context);
    }

    public void save(AuthenticateEntity entity) {
    }
}
