package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Ignores the result entirely, so any response just hides the file view.
 */
final class FilePresenterCallback implements ResultCallback {

    private final FilePresenter presenter;

    private FilePresenterCallback(FilePresenter presenter) {
        this.presenter = presenter;
    }

    public static ResultCallback create(FilePresenter presenter) {
        return new FilePresenterCallback(presenter);
    }


    @Override
    public void onResult(Object obj) {
        presenter.view.hideFile();
    }
}
