/*
 * Stand-in for ConvenientBanner's CBViewHolderCreator (ConvenientBanner isn't served; see
 * ConvenientBanner.java): makes the Holder for one page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
