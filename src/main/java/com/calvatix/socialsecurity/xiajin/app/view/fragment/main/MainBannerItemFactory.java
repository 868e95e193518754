package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import com.bigkoo.convenientbanner.b.a_2;

/**
 * banner的item类创建器
 */
final class MainBannerItemFactory implements a_2 {
    private final MainFragment fragment;

    private MainBannerItemFactory(MainFragment fragment) {
        this.fragment = fragment;
    }

    public static a_2 create(MainFragment fragment) {
        return new MainBannerItemFactory(fragment);
    }

    @Override
    public Object a() {
        // Every call is delegated to the fragment, which decides what holder to return.
        return fragment.onCreateHolder();
    }
}
