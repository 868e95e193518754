/*
 * Supplies banner view holders by delegating each createHolder call to the MainFragment it was
 * built with, so the fragment decides the holder type.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

/**
 * banner的item类创建器
 */
final class MainBannerItemFactory implements CBViewHolderCreator {
    private final MainFragment fragment;

    private MainBannerItemFactory(MainFragment fragment) {
        this.fragment = fragment;
    }

    public static CBViewHolderCreator create(MainFragment fragment) {
        return new MainBannerItemFactory(fragment);
    }

    @Override
    public Object createHolder() {
        // Each call asks the fragment afresh, and whatever onCreateHolder returns is handed back
        // unchanged.
        return fragment.onCreateHolder();
    }
}
